/*
 * Runs TokenChecker.checkToken off the caller's thread, then clears checkThread so startCheck can
 * start another check.
 */
package com.jalnorio.fzxxnew.course;

class TokenCheckThread extends Thread {
   final TokenChecker checker;
   TokenCheckThread(TokenChecker c) {
      checker = c;
   }
   public void run() {
      checker.checkToken();
      checker.checkThread = null;
   }
}
