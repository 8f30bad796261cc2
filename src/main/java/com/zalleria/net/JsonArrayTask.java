/*
 * Runs one HTTP request off the UI thread, parses the reply as a JSONArray and hands it to a
 * ResultListener. Callers configure the task with enableProgress, setLoadingResId and setKey
 * before execute. doInBackground then fetches the array, and onPostExecute delivers either the
 * array or an exception. When progress is enabled, message 10000 is sent to the handler before the
 * request and 10001 after the listener runs, both carrying loadingResId.
 */
package com.zalleria.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.zalleria.R;
import com.zalleria.helper.MessageHelper;

import org.json.JSONArray;

public final class JsonArrayTask extends AsyncTask<String, Integer, Object> {
    private Handler handler;
    /**
     * Set together with encrypted by setKey; only then is it passed to Http.sendRequest, otherwise
     * null is passed.
     */
    private byte[] key;
    /**
     * Created for each fetch and nulled by releaseHttp; kept in a field so that onCancelled can
     * release it too.
     */
    protected Http http;
    protected ResultListener listener;
    private int loadingResId = R.id.common_loading;
    private boolean progressEnabled = false;
    private boolean succeeded = false;
    private boolean encrypted = false;

    public JsonArrayTask(Handler handler, ResultListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public final void enableProgress() {
        this.progressEnabled = true;
    }

    public final void setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
    }
    
    public final void setKey(byte[] key){
    	this.encrypted = true;
    	this.key = key;
    }

    /**
     * Only params[0] is used as the URL. An empty or null URL skips the request and returns null.
     * Any exception, such as an empty params array or a reply that is not a JSON array, also
     * yields null. The finally block releases the Http object on every path.
     */
    private JSONArray fetchArray(String... params) {
        JSONArray jsonArray = null;
        String json = null;

        try {
        	String src = params[0];

            if (!TextUtils.isEmpty(src)) {
                this.http = new Http();
                if(!this.encrypted){
                	json = this.http.sendRequest(src, null);
                }else{
                	json = this.http.sendRequest(src, key);
                }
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
        return fetchArray(params);
    }

    /**
     * Cancels only a task whose status is RUNNING; a null, pending or finished task is left
     * untouched.
     */
    public static void cancelTask(AsyncTask<?, ?, ?> task){
        if (isRunning(task)) {
            task.cancel(true);
        }
    }
    
    
    public static boolean isRunning(AsyncTask<?, ?, ?> task){
        return task != null && task.getStatus() == Status.RUNNING;
    }
    
    /**
     * After cancel(true), AsyncTask calls this instead of onPostExecute, so the listener gets no
     * callback and no 10001 message is sent.
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        releaseHttp();
    }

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
            listener.onResult(e);
        }

        // Sent after the listener on both the success and the failure path.
        if (true == this.progressEnabled) {
            MessageHelper.sendMessage(handler, 10001, this.loadingResId);
        }
    }

    @Override
    protected final void onPreExecute() {
        // enableProgress must be called before execute for this message to be sent.
        if (true == progressEnabled) {
            MessageHelper.sendMessage(handler, 10000, this.loadingResId);
        }
    }
}
