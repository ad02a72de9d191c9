/*
 * Directory picker for choosing a storage location. It starts at the parent of the external
 * storage directory and lists only subdirectories, with ".." first whenever the current directory
 * has a parent. Tapping row 0 moves up, and any other row opens the named subdirectory through
 * browseTo, which also updates the OK button. The button shows whether the directory is writable
 * and how much space is free, and its click is handled by FileBrowserConfirmListener. savePref
 * stores a string in the "Settings" preferences, and fromType records the caller's "from" extra.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.adapter.FileListAdapter;

import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileBrowser extends Activity 
{
	String selectedPath;
	
	private FileListAdapter fileAdapter;
	
	private ListView fileList;
	private Button okButton;
	private String prefsName = "Settings";
	
	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	List entryNames = new ArrayList();

	
	int fromType;
	
    private List entries = new ArrayList();
    
	/**
	 * Browsing starts one level above the external storage directory, so the first list shows that
	 * directory's siblings as well.
	 */
	private String rootPath = Environment.getExternalStorageDirectory().getParent();
    
    File currentDir = new File(rootPath);
    private ProgressDialog progressDialog;
    
    /**
     * Only a directory becomes currentDir and updates the button. For a plain file, listFiles
     * returns null, so the list is redrawn with just the ".." row for the unchanged current
     * directory.
     */
    void browseTo(File dir)
    {
    	Log.d("FileBrowser", "browse:" + dir.getPath());
    	
        if (dir.isDirectory())
        {
            currentDir = dir;
                         
            if (isWritable(dir.getAbsolutePath()))
            {
                okButton.setEnabled(true);
                okButton.setText("选择当前目录\n剩余容量：" + freeSpaceText(dir) );
                
            }
            else
            {
                okButton.setEnabled(false);
                okButton.setText("只读目录");
            }
        }        
        refreshList(dir.listFiles());
    }	
    
	final void savePref(String prefName, String value)
	{
    	// commit writes synchronously before returning.
    	SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	
    	editor.putString(prefName, value);
    	editor.commit();
	}
	
    /**
     * Files are skipped and directories keep the order listFiles returns, with no sorting. A null
     * array, such as from an unreadable directory, leaves only "..".
     */
    private void refreshList(File[] files)
    {
    	entryNames.clear();
    	
        if (currentDir.getParent() != null)
        {
        	entryNames.add("..");	
        }
        
        if ( files != null )
        {
	        for (File f : files)
	        {
	        	if (f.isDirectory())
	        	{
	        		String name =f.getName();
	        		entryNames.add(name);
	        	}
	        }
        }
        
        if ( fileAdapter == null ) 
        {
        	fileAdapter = new FileListAdapter(this, entryNames);
        	
        	fileList.setAdapter(fileAdapter);
        }
        else 
        {
        	fileAdapter.notifyDataSetChanged();
        }
    }
    
    // Probes whether the directory can be written by creating and deleting a temporary file
    private boolean isWritable(String path)
    {
    	// Writes four bytes to "test.a" in the directory and deletes it. Any exception along the
    	// way, such as permission denied, leaves the result false.
    	String tempFilePath = path + "/test.a";
    	File tempFile = new File(tempFilePath);
        boolean isWritable = false;
        
    	try 
    	{
			FileWriter out = new FileWriter(tempFile);
			out.write("test");
			out.close();
			tempFile.delete();
			
			isWritable = true;
    	}
    	catch (Exception e)
    	{
    		Log.e("FileBrowser", "test " + e.toString());
    	}
    	

        return isWritable;
    }
    
    
    private String freeSpaceText(File dir_path)
    {
    	String ret="";
    	
        try {
            DecimalFormat df = new DecimalFormat("######0.00");
            StatFs statfs1 = new StatFs(dir_path.getPath());
            // The block size is widened to long before multiplying so large volumes do not
            // overflow int. For example, 4096-byte blocks with 1,000,000 available give 3906.25
            // MB, which is above 1024 and so shows "3.81GB". Any failure yields an empty string.
            double gSize =(double)(  (long)statfs1.getBlockSize()*statfs1.getAvailableBlocks() )/ ( 1024.00*1024.00 );

            if(gSize > 1024)
            {
                double tmpFree=gSize/ 1024.00;
                ret = df.format(tmpFree) + "GB";

            }
            else
            {
            	ret = df.format(gSize) + "MB";
            }
        } catch (Exception iiex) {

        }
        
        return ret;
    }
    
    @Override 
    public void onCreate(Bundle icicle) 
    { 
    	super.onCreate(icicle);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.filelistlayout);
    	
		Bundle extras = getIntent().getExtras();
  	    if (extras != null) 
  	    {
  	    	fromType = extras.getInt("from");
  	    }
  	    
    
        fileList = (ListView)findViewById(R.id.list);
        fileList.setCacheColorHint(0);
        fileList.setDivider(new ColorDrawable(Color.BLACK));
        fileList.setDividerHeight(1);
        
        fileList.setOnItemClickListener(new OnItemClickListener()
        {
        	@Override
        	public void onItemClick( AdapterView<?> parent, View view, final int position, final long id) 
            {
        		// Row 0 is the ".." entry, which refreshList adds only when currentDir has a
        		// parent.
        		if (position ==0 )
        		{
                   if (currentDir.getParent() != null)
                   {
                      browseTo(currentDir.getParentFile());               	   
                   }               	   
                }
        		else
        		{
        		   // entryNames already holds the ".." row, so position indexes it directly.
        		   int index = position;
        		   String dirName=(String)entryNames.get(index);
        		   File f = new File(currentDir, dirName);
        		   browseTo(f);
        		}
              }           
        });
        
		// Configured as a non-cancelable spinner, so the user cannot dismiss it while the storage
		// directory is being changed.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
        progressDialog.setMessage("更改存储目录...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        
        okButton = (Button)findViewById(R.id.okBtn);
        okButton.setOnClickListener(new FileBrowserConfirmListener(this));
    
        // Must run after okButton is bound, because browseTo sets its text and enabled state.
        browseTo(new File(rootPath));

    }
}
