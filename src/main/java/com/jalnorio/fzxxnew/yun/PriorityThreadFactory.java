/*
 * ThreadFactory that names threads with a prefix and a counter and gives each the same Android
 * priority, which PriorityThread applies when it starts.
 */
package com.jalnorio.fzxxnew.yun;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger();
    private final String namePrefix;
    final int priority;

    public PriorityThreadFactory(String prefix, int threadPriority) {
        this.namePrefix = prefix;
        this.priority = threadPriority;
    }

    public Thread newThread(Runnable runnable) {
        // Names run prefix-0, prefix-1 and so on; the atomic counter keeps them distinct when
        // threads are created concurrently.
        return new PriorityThread(this, runnable, this.namePrefix + "-" + this.threadCount.getAndIncrement());
    }
}
