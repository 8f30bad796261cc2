package com.zalleria.task;

import com.zalleria.entity.TaskResult;

/**
 * Receives what a task delivers: the reply data in onSuccess, an Exception (e.g. a
 * ReturnCodeLess0Exception) in onFailure.
 */
public interface TaskListener {
    void onSuccess(TaskResult result);

    void onFailure(TaskResult result);
}
