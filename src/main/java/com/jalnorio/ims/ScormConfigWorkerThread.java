/*
 * Takes the same steps as ScormConfigThread: it loads the adapter's SCORM config in the
 * background, logs an Exception, and then calls sendTypeCheckMessage in either case.
 */
package com.jalnorio.ims;

import android.util.Log;

class ScormConfigWorkerThread extends Thread {
   
   final CourseTreeAdapter adapter;
   
   ScormConfigWorkerThread( CourseTreeAdapter outer )
   {
      super();
      this.adapter = outer;
   }
   
   public void run()
   {
           try
           {
        	   adapter.loadScormConfig();
           }
           catch (Exception e)
           {
              Log.e("ImsAdapter", "get scorm config error\n" + e.toString());
           }
           
           adapter.sendTypeCheckMessage();
   }
}
