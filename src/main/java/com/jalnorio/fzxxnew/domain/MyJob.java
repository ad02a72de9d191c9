/*
 * Wraps a FileUploadTask as a ResultProducer: call invokes task.start() and hands back that same
 * task object.
 */
package com.jalnorio.fzxxnew.domain;

import com.jalnorio.fzxxnew.course.FileUploadTask;
import com.jalnorio.fzxxnew.yun.ResultProducer;

public class MyJob implements ResultProducer {

    private FileUploadTask task;

    public MyJob(FileUploadTask task) {
        this.task = task;

    }

    @Override
    public FileUploadTask call() {
        task.start();

        return task;
    }

    public FileUploadTask getTask() {
        return task;
    }

}
