package com.zalleria.task;

import android.content.Context;

import com.zalleria.entity.TaskResult;

/**
 * Holds the listener and context that subclasses set, and forwards success and error results to
 * that listener.
 */
public class TaskBase {
    protected TaskListener listener;
    protected Context context;

    public final void deliverSuccess(TaskResult result) {
	listener.onSuccess(result);
    }

    public final void deliverError(TaskResult result) {
	listener.onFailure(result);
    }

}
