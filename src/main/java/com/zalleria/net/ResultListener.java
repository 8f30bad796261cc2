/*
 * Callbacks for both JSON tasks: parsed array on success, onResult on failure, and a URL for
 * SimpleJsonTask.
 */
package com.zalleria.net;

import org.json.JSONArray;
import org.json.JSONException;

public interface ResultListener {
    void onResult(Object o);
    
    void onArrayResult(JSONArray arr) throws JSONException ;

    @Deprecated
    String getRequestUrl() throws JSONException ;
}
