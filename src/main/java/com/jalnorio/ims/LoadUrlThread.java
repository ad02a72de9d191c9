/*
 * A background thread that runs the new web activity's loadCourseConfig for one URL.
 */
package com.jalnorio.ims;

class LoadUrlThread extends Thread {
   
   final NewWebActivity activity;
   final String url;
   
   LoadUrlThread( NewWebActivity outer, String u )
   {
      super();
      this.activity = outer;
      this.url = u;
   }
   
   public void run()
   {
       activity.loadCourseConfig(url);
   }
}
