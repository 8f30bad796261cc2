/*
 * Callback pair a task uses to report a successful or a failed TaskResult.
 */
package com.zalleria.task;

import com.zalleria.entity.TaskResult;

public interface ResultListener extends TaskListener {
	public void onSuccess(TaskResult result);

	public void onFailure(TaskResult result);
}
