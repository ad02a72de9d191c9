/*
 * Receives messages for a DownloadManageAdapter that it holds only weakly, so a pending message
 * never keeps the adapter alive and is dropped once the adapter is collected. Message what 88,
 * posted by resumeIncomplete with a course list, dismisses the loading dialog once isAllDone holds
 * for that list. Message what 4105 reads position and bitmapURL from the message data and reloads
 * that row's cover.
 */
package com.jalnorio.fzxxnew.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalnorio.fzxxnew.course.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

class AdapterHandler extends Handler
{
    AdapterHandler(DownloadManageAdapter adapter)
    {
        adapterRef = new WeakReference(adapter);
    }

    @Override
    public void handleMessage(Message msg)
    {
        DownloadManageAdapter adapter = (DownloadManageAdapter)adapterRef.get();
        if (adapter != null)
        {
            super.handleMessage(msg);
            // Any exception from either case is swallowed, so a bad position or a failed cast ends
            // the message silently.
            try
            {
                switch (msg.what)
                {
                case 88:
                    if (adapter.isAllDone((ArrayList)msg.obj))
                    {
                        LoadingDialog.dismissDialog();
                    }
                    break;
                case 4105:
                {
                    Bundle bundle = msg.getData();
                    int position = bundle.getInt("position");
                    String url = bundle.getString("bitmapURL");
                    if (StringUtils.isNotBlank(url))
                    {
                        adapter.loadCoverImageUrl(position, url);
                    } else
                    {
                        adapter.loadCoverImage(position);
                    }
                    break;
                }
                default:
                    break;
                }
            } catch (Exception e)
            {
            }
        }
    }

    private final WeakReference adapterRef;
}
