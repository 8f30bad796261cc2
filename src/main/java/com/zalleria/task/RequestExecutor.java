package com.zalleria.task;

import com.zalleria.entity.TaskResult;

/**
 * Contract between the tasks and the classes that build and send requests.
 */
public interface RequestExecutor {
    /**
     * 执行任务
     * 
     * @param taskCode
     * @param args
     * @return 任务执行的结果，如果执行异常则返回一个Exception对象
     */
    Object execute(int taskCode, Object... args);

    void onSuccess(TaskResult result);
    void deliverError(TaskResult result);
}
