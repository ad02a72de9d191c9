package com.jalnorio.fzxxnew;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

class FileDownloadRunnable implements Runnable
{
	final JalnorioYunFileActiviy activity;
	final String savePath;
	FileDownloadRunnable(JalnorioYunFileActiviy activity, String savePath){
		this.activity = activity;
		this.savePath = savePath;
	}
	
    public void run()
    {
        try
        {
        	// The downloading flag is set before the request, and it is cleared in the catch
        	// block.
        	activity.downloading = true;
            HttpResponse response = this.activity.netDiskClient.openDownload(activity.item);
            HttpEntity entity = response.getEntity();
            long length = entity.getContentLength();
            this.activity.progressBar.setMax((int)length);
            InputStream is = entity.getContent();
            if (is != null)
            {
                File file = new File(savePath + "/"
                        + activity.getFileName(activity.item.path));
                FileOutputStream fileout = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int ch = 0;
                // length is reused as the running total, so after three full 1024-byte reads arg1
                // is 3072.
                length = 0;
                while ((ch = is.read(buffer)) != -1)
                {
                    fileout.write(buffer, 0, ch);
                    length += ch;
                    Message msg = Message.obtain();
                    msg.arg1 = (int) length;
                    msg.what = 2000;
                    activity.handler.sendMessage(msg);
                }
                is.close();
                fileout.close();
                // 1000 marks completion and 1111111 marks a null stream. Exceptions are printed,
                // the partial file is deleted and 1111111 is sent as well.
                this.activity.handler.sendEmptyMessage(1000);
            }
            else
            {
                this.activity.handler.sendEmptyMessage(1111111);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            new File(savePath + "/" + activity.getFileName(activity.item.path)).delete();
            activity.downloading = false;
            this.activity.handler.sendEmptyMessage(1111111);
        }
    }
}
