/*
 * Uploads one course's study records on a background thread by calling
 * ImsRecordSync.commitSyncFile with the current user's login token, and prints any exception.
 */
package com.jalnorio.fzxxnew.course;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.ims.ImsRecordSync;

class CourseSyncThread extends Thread {
   final CourseController controller;
   final ImsRecordSync player;
   CourseSyncThread(CourseController o, ImsRecordSync p) {
      controller = o;
      player  = p;
   }
   public void run() {
       try {
           player.commitSyncFile(AppSession.currentUser.loginToken);
       } catch (Exception e) {
           e.printStackTrace();
       }
   }
}
