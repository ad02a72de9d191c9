/*
 * Thread made by PriorityThreadFactory that sets the factory's Android priority at the start of
 * run, so it applies to the new thread, not its creator.
 */
package com.jalnorio.fzxxnew.yun;

class PriorityThread extends Thread {
    final PriorityThreadFactory factory;

    PriorityThread(PriorityThreadFactory threadFactory, Runnable runnable, String name) {
        super(runnable, name);
        this.factory = threadFactory;
    }

    public void run() {
        android.os.Process.setThreadPriority(this.factory.priority);
        super.run();
    }
}
