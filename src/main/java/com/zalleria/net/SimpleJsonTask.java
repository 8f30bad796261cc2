/*
 * Runs an HTTP request in the background and passes the reply, parsed as a JSONArray, to a
 * ResultListener. Unlike JsonArrayTask, the URL comes from the listener's getRequestUrl rather
 * than the execute parameters, and no key is ever used. On failure, onResult receives null instead
 * of the exception. As in JsonArrayTask, messages 10000 and 10001 frame the request when progress
 * is enabled.
 */
package com.zalleria.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.zalleria.R;
import com.zalleria.helper.MessageHelper;

import org.json.JSONArray;

public final class SimpleJsonTask extends AsyncTask<String, Integer, Object> {
    private Handler handler;
    protected Http http;
    protected ResultListener listener;
    private int loadingResId = R.id.common_loading;
    private boolean progressEnabled = false;
    private boolean succeeded = false;

    public SimpleJsonTask(Handler handler, ResultListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /** Without a handler: no loading dialog can be shown. */
    public SimpleJsonTask(ResultListener listener) {
        this(null, listener);
    }

    public final void enableProgress() {
        this.progressEnabled = true;
    }

    /** The loading dialog is shown while the request runs. */
    public final void prepare() {
        enableProgress();
    }

    /**
     * Calls execute with no parameters, since doInBackground ignores them; like any AsyncTask, an
     * instance can be executed only once.
     */
    public final void executeRequest() {
        execute();
    }

    /**
     * getRequestUrl runs on the background thread. An empty URL returns null without a request,
     * and any exception from the listener, Http or parsing also returns null. In every case the
     * finally block releases the Http object.
     */
    private JSONArray fetchArray() {
        JSONArray jsonArray = null;
        String json = null;

        try {
            String src = listener.getRequestUrl();

            if (!TextUtils.isEmpty(src)) {
                this.http = new Http();
                json = this.http.sendRequest(src,null);
                jsonArray = new JSONArray(json);
            }
        } catch (Exception e) {
            return null;
        } finally {
            releaseHttp();
        }
        return jsonArray;
    }

    private void releaseHttp() {
        if (this.http != null) {
            this.http.release();
            this.http = null;
        }
    }

    @Override
    protected final Object doInBackground(String... params) {
        return fetchArray();
    }

    public static void cancelTask(AsyncTask<?, ?, ?> task){
        if (isRunning(task)) {
            task.cancel(true);
        }
    }
    
    /**
     * True only for a non-null task whose status is RUNNING; cancelTask relies on this check.
     */
    public static boolean isRunning(AsyncTask<?, ?, ?> task){
        return task != null && task.getStatus() == Status.RUNNING;
    }
    
    /**
     * After cancel(true), this runs instead of onPostExecute, so no listener callback follows.
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        releaseHttp();
    }

    /**
     * A null array and an exception thrown by onArrayResult both end in onResult(null), so the
     * listener cannot tell the two apart.
     */
    @Override
    protected final void onPostExecute(Object res) {
        JSONArray array  = (JSONArray)res;
        
        try {
            if (array == null) {
                throw new Exception();
            }
            listener.onArrayResult(array);
            succeeded = true;
        } catch (Exception e) {
            succeeded = false;
            listener.onResult(null);
        }

        // Sent on both paths; with the one-argument constructor, handler is null and is passed on
        // as such.
        if (true == this.progressEnabled) {
            MessageHelper.sendMessage(handler, 10001, this.loadingResId);
        }
    }

    @Override
    protected final void onPreExecute() {
        // enableProgress or prepare must be called before executeRequest for this message to be
        // sent.
        if (true == progressEnabled) {
            MessageHelper.sendMessage(handler, 10000, this.loadingResId);
        }
    }
}
