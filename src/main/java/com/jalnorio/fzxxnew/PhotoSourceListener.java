/*
 * Handles the two buttons of the photo-source dialog for one of three image slots, chosen by
 * source from 1 to 3. The first button launches the camera, which writes to a newly created path.
 * The second opens the gallery picker. Each passes a request code that marks both the slot and
 * whether the camera or the gallery was used.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnorio.fzxxnew.course.ImageEncoder;
import com.jalnorio.fzxxnew.view.PhotoDialog.OnBtClickListner;

import java.io.File;

class PhotoSourceListener implements OnBtClickListner{
	
	final SendDynamicActivity activity;
	
	/**
	 * A source outside 1 to 3 leaves the request code at 0.
	 */
	final int source;
	
	PhotoSourceListener(SendDynamicActivity activity, int source){
		this.activity = activity;
		this.source = source;
	}

	@Override
	public void onClick1() {
		activity.photoDialog.dismiss();
	    // The path is kept on the activity because the camera only writes the file at EXTRA_OUTPUT
	    // and does not return the path.
	    activity.cameraPath = ImageEncoder.createImagePath();
	    File file=new File(activity.cameraPath);
	    // mkdir creates a single directory level, only when the parent is missing.
	    if(!file.getParentFile().exists()) 
	    	file.getParentFile().mkdir();  
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 	  			    
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.cameraPath)));
	    	   
	    int requestCode = 0;
	    if(source == 1){
	    	requestCode = activity.cameraRequest1;
	    }else if(source == 2){
	    	requestCode = activity.cameraRequest2;
	    }else if(source == 3){
	    	requestCode = activity.cameraRequest3;
	    }
	    activity.startActivityForResult(intent, requestCode);	

	}

	@Override
	public void onClick2() {
		activity.photoDialog.dismiss();	        
	        				
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        int requestCode = 0;
        if(source == 1){
        	requestCode = activity.albumRequest1;
	    }else if(source == 2){
	    	requestCode = activity.albumRequest2;
	    }else if(source == 3){
	    	requestCode = activity.albumRequest3;
	    }
        activity.startActivityForResult(intent, requestCode);
	}
	
	

}
