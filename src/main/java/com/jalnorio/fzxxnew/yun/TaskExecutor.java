/*
 * Lazily created shared pool that wraps each ResultProducer and its optional CompletionListener in
 * a BackgroundTask, runs it, and returns the task as a Cancellable.
 */
package com.jalnorio.fzxxnew.yun;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public static TaskExecutor instance;
    /**
     * With an unbounded LinkedBlockingQueue the pool stays at its 5 core threads; extra tasks wait
     * in the queue instead of growing it toward 100.
     */
    private final Executor executor = new ThreadPoolExecutor(5, 100, 1000L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new PriorityThreadFactory("thread-pool", 10));

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public Cancellable submit(ResultProducer producer) {
        return submit(producer, null);
    }

    public Cancellable submit(ResultProducer producer, CompletionListener listener) {
        BackgroundTask task = new BackgroundTask(producer, listener);
        this.executor.execute(task);
        return task;
    }
}
