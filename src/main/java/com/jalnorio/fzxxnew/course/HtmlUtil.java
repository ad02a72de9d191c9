package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.text.Html;

import com.tsinghua.helper.R;

public class HtmlUtil {
	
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
