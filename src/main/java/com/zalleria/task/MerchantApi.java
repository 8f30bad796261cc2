/*
 * Request executor for merchant queries and updates: execute builds the JSON object for task code
 * 105, 106 or 108 from the positional arguments, wraps it in a one-element array string and posts
 * it with HttpRequester. A failure while building or posting is returned as the result instead of
 * being thrown, and onSuccess passes results on through TaskBase.deliverSuccess.
 */
package com.zalleria.task;

import android.content.Context;

import com.zalleria.entity.TaskResult;
import com.zalleria.helper.JsonHelper;

import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述: 查询或维护（增加、修改）
 */
public final class MerchantApi extends TaskBase implements RequestExecutor {

    public MerchantApi(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Object execute(int taskCode, Object... args) {
        
        JSONObject json = null;
        switch (taskCode) {
        case 105:
            try {
                json = JsonHelper.createIdObject(105);
                // args[0] is the merchant number in each case; a missing argument raises an
                // exception that is returned as the result.
                json.put("merno", args[0]);
            } catch (Exception e) {
                return e;
            }
            break;
        case 106:
            try {
                json = JsonHelper.createIdObject(106);
                json.put("merno", args[0]);
                // Code 106 also sends fixed index and count values of 0.
                json.put("index", 0);
                json.put("count", 0);
            } catch (Exception e) {
                return e;
            }
            break;
        case 108:
            try {
                json = JsonHelper.createIdObject(108);
                json.put("merno", args[0]);
                json.put("status", args[1]);
            } catch (Exception e) {
                return e;
            }
            break;
        default:
            break;
        }
        Object response;
        try {
            String array = JsonHelper.toJsonArray(new JSONObject[] {
                json
            });
            response = new HttpRequester().post(array);
        } catch (Exception exception) {
            response = exception;
        }
        return response;
    }
    
    @Override
    public final void onSuccess(TaskResult result) {
        super.deliverSuccess(result);
   }
}
