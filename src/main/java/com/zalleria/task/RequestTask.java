/*
 * Dialog-capable background task that calls the executor's execute with its task code and
 * arguments off the main thread, returning any thrown exception as the result instead of letting
 * it escape.
 */
package com.zalleria.task;

import android.app.Dialog;

/**
 * 
 * <br>
 * 类描述: 通用请求
 */
public final class RequestTask extends DialogTask<Object> {
    public RequestTask(RequestExecutor listener) {
        super(4096, listener);
    }

    public RequestTask(RequestExecutor listener, Dialog dialog) {
        super(323, listener, dialog);
    }

    @Override
    protected Object doInBackground(Object... jsons) {
        Object result;

        try {
            result = listener.execute(taskCode, jsons);
        } catch (Exception e) {
            result = e;
        }
        return result;
    }


}
