/*
 * Turns server HTML into styled text, resolving each image tag to a bundled drawable through
 * ResourceImageGetter, which looks names up with getResourceId.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.text.Html;

import com.tsinghua.helper.R;

public class HtmlUtil {

	/** Tags pruned from server HTML before a JavaScript-enabled WebView shows it: they can run or load content. */
	public static final String ACTIVE_TAGS = "script,object,embed,iframe,frame,frameset,applet,meta,base";
	
	/**
	 * Looks the name up by reflection among R.drawable's static fields; any failure, such as an
	 * unknown name, yields 0, which callers treat as not found.
	 */
	public static int getResourceId(String variableName) {
		try{  
	            Class idClass = R.drawable.class;  
	            java.lang.reflect.Field f = idClass.getField(variableName);  
	            return Integer.parseInt(f.get(null).toString());  
	        }  
	        catch(Exception e){  
	        	return 0;  
	        }  
	}  
    public static CharSequence parseHtml(String content, Context context){
    	  return  Html.fromHtml(content, new ResourceImageGetter(context), null);  
    }  
}
