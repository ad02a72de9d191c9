package com.jalnorio.fzxxnew.course;

/**
 * Runs deleteQuestion for one item off the calling thread, then clears owner.worker.
 */
class FetchThread extends Thread {
   final QaLoader owner;
   final String url;
   final String savePath;
   final int index;

   FetchThread(QaLoader o, String p_url, String p_savePath, int p_index) {
      owner = o;
      url = p_url;
      savePath = p_savePath;
      index = p_index;
   }

   public void run() {
       owner.deleteQuestion(url, savePath, index);
       // Cleared only after deleteQuestion returns, so a non-null worker means this call is still
       // running.
       owner.worker = null;
   }
}
