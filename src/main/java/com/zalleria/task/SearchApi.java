/*
 * Request executor for keyword search. For task code 402 it reads a RequestSearch from the first
 * argument, copies its keyword, type, flag, index and count into a JSON object tagged with id 402,
 * and posts it as a one-element array through HttpRequester. Other codes return null, and any
 * exception, including a wrong argument type, is returned instead of thrown.
 */
package com.zalleria.task;

import android.content.Context;

import com.zalleria.entity.RequestSearch;
import com.zalleria.entity.TaskResult;
import com.zalleria.helper.JsonHelper;

import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述: 搜索
 */
public final class SearchApi extends TaskBase implements RequestExecutor {

    public SearchApi(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Object execute(int taskCode, Object... args) {
        Object response;
        switch (taskCode) {
        case 402:
            try {
                RequestSearch requestSearch = (RequestSearch)args[0];
                JSONObject jsonSearch = new JSONObject();
                JsonHelper.putId(402, jsonSearch);
                jsonSearch.put("keyword", requestSearch.getKeyword());
                jsonSearch.put("type", requestSearch.getType());
                jsonSearch.put("flag", requestSearch.getFlag());
                jsonSearch.put("index", requestSearch.getIndex());
                jsonSearch.put("count", requestSearch.getCount());
                String array = JsonHelper.toJsonArray(new JSONObject[] {
                    jsonSearch
                });
                response = new HttpRequester().post(array);
            } catch (Exception exception) {
                response = exception;
            }
            break;
        default:
            // SearchTask cannot parse this null response and delivers the resulting exception as
            // an error.
            response = null;
            break;
        }
        return response;
    }

    @Override
    public final void onSuccess(TaskResult result) {
        super.deliverSuccess(result);
   }
}
