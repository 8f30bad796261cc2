/*
 * Thin wrapper that sends a request string through a new Http instance on each call and returns
 * the response text. post sends no body, postWithBody adds one, and postJson wraps a single JSON
 * object in an array string before posting it.
 */
package com.zalleria.task;

import com.zalleria.helper.JsonHelper;
import com.zalleria.net.Http;

import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述: Http访问
 */
public final class HttpRequester {

    Http http;

    /**
     * <br>方法描述: 请求
     * @param values
     */
    public String post(String values) {
        try {
            // A fresh Http is created for each call and kept in the field until the next call
            // replaces it.
            http = new Http();
            return http.sendRequest(values, null);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * <br>方法描述: 带请求体的请求
     * @param values
     * @param body
     */
    public String postWithBody(String values, byte[] body) {
        try {
            http = new Http();
            return http.sendRequest(values, body);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * <br>方法描述: 简单调用
     * @param values
     */
    public String postJson(JSONObject values) {
        return post(JsonHelper.toJsonArray(new JSONObject[] {
            values
        }));
    }
}
