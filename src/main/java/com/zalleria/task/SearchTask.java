/*
 * Background task that runs a RequestExecutor, parses its JSON array reply into typed objects and
 * delivers each one to the executor on the main thread. doInBackground turns every array element
 * either into an entity, chosen by the search type string or by the element's id, or into a
 * ReturnCodeLess0Exception when the element reports failure. onPostExecute then calls onSuccess or
 * deliverError once per element and dismisses the dialog. If a dialog is attached but no longer
 * showing, both steps stop early, so nothing is delivered.
 */
package com.zalleria.task;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zalleria.entity.BaseJsonResult;
import com.zalleria.entity.DrawedEvent;
import com.zalleria.entity.MainImg;
import com.zalleria.entity.MerEvents;
import com.zalleria.entity.MerType;
import com.zalleria.entity.Merchants;
import com.zalleria.entity.Search;
import com.zalleria.entity.SearchCard;
import com.zalleria.entity.SearchEvent;
import com.zalleria.entity.SearchMer;
import com.zalleria.entity.ShowEventDetail;
import com.zalleria.entity.TaskResult;
import com.zalleria.entity.UseEventDetail;
import com.zalleria.entity.User;
import com.zalleria.helper.JsonHelper;
import com.zalleria.net.ReturnCodeLess0Exception;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述: 搜索
 */
public final class SearchTask extends DialogTask<Object> {
    /**
     * Empty by default, which sends parsing down the id-based branch; the values 1, 2 and 3 select
     * the search result classes, and any other value falls back to the id mapping.
     */
    private String type = "";

    public SearchTask(int taskCode, RequestExecutor listener) {
        super(taskCode, listener);
    }

    public SearchTask(int taskCode, RequestExecutor listener, Dialog dialog) {
        super(taskCode, listener, dialog);
    }

    /**
     * Fixes the task code at 402, the same id SearchApi uses for its search request.
     */
    public SearchTask(RequestExecutor listener, String type) {
        super(402, listener);
        this.type = type;
    }

    @Override
    protected Object doInBackground(Object... jsons) {
        Object result = null;
        Object response = listener.execute(taskCode, jsons);
        // If the attached dialog was closed while the request ran, the reply is dropped and null
        // is returned.
        if ((dialog != null && !dialog.isShowing())) {

            return result;
        }
        // An executor exception is passed through unchanged; otherwise the response text must be a
        // JSON array, and any parse error becomes the result.
        if (!(response instanceof Exception)) {
            try {
                ArrayList<Object> jsonResults = new ArrayList<Object>();
                JSONArray jsonArray = new JSONArray(response.toString());
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonResult = jsonArray.getJSONObject(i);
                    
                    // A failed element is not thrown: it becomes a ReturnCodeLess0Exception
                    // carrying its returncode and returnreason, so one bad element does not
                    // discard the others.
                    if (JsonHelper.isSuccess(jsonResult)) {
                        // Search results are parsed with fastjson into a class chosen by type
                        // alone, whatever the element's id.
                        if (type.equals("1")) {
                            SearchMer searchMer = JSON.parseObject(jsonResult.toString(), SearchMer.class);
                            jsonResults.add(searchMer);
                        }
                        else if (type.equals("2")) {
                            SearchEvent searchEvent = JSON.parseObject(jsonResult.toString(), SearchEvent.class);
                            jsonResults.add(searchEvent);
                        }
                        else if (type.equals("3")) {
                            SearchCard searchCard = JSON.parseObject(jsonResult.toString(), SearchCard.class);
                            jsonResults.add(searchCard);
                        }
                        else {
                            String data = jsonResult.toString();
                            int id = jsonResult.optInt("id");
                            Class<?> cls = null;
                            // Several ids share a class: 502 and 503 both map to User, and 108,
                            // 210, 302, 505 and 506 to BaseJsonResult.
                            switch (id) {
                            case 103:
                                cls = MerType.class;
                                break;
                            case 105:
                                cls = Merchants.class;
                                break;
                            case 106:
                                cls = MerEvents.class;
                                break;
                            case 108:
                                cls = BaseJsonResult.class;
                                break;
                            case 210:
                                cls = BaseJsonResult.class;
                                break;
                            case 302:
                                cls = BaseJsonResult.class;
                                break;
                            case 311:
                                cls = ShowEventDetail.class;
                                break;
                            case 321:
                                cls = UseEventDetail.class;
                                break;
                            case 322:
                                cls = DrawedEvent.class;
                                break;
                            case 402:
                                cls = Search.class;
                                break;
                            case 502:
                                cls = User.class;
                                break;
                            case 503:
                                cls = User.class;
                                break;
                            case 505:
                                cls = BaseJsonResult.class;
                                break;
                            case 506:
                                cls = BaseJsonResult.class;
                                break;
                            case 804:
                                cls = MainImg.class;
                                break;
                            }

                            // Gson parses the element's text into the class chosen for its id.
                            jsonResults.add(gson.fromJson(data, cls));
                        }

                    } else {
                        ReturnCodeLess0Exception e = new ReturnCodeLess0Exception(
                                jsonResult.optInt("returncode"), jsonResult.optString("returnreason"));
                        jsonResults.add(e);
                    }
                }
                result = jsonResults;
            } catch (Exception e) {
                result = e;
            }
        } else {
            result = response;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            // The same dialog check as in doInBackground; it also covers the null result returned
            // there.
            if ((dialog != null && !dialog.isShowing())) {
                return;
            }
            if (!(result instanceof Exception)) {
                ArrayList<Object> jsonResults = (ArrayList<Object>)result;
                if (listener != null) {
                    // Delivery is per element, so a reply with three entries produces three
                    // listener calls in array order, errors included.
                    for (Object jsonRet : jsonResults) {
                        if (jsonRet instanceof Exception) {
                            // A task code of -1 means the TaskResult is built without a code.
                            if (taskCode != -1) {
                                listener.deliverError(new TaskResult(taskCode, jsonRet));
                            } else {
                                listener.deliverError(new TaskResult(jsonRet));
                            }
                        } else {
                            if (taskCode != -1) {
                                listener.onSuccess(new TaskResult(taskCode, jsonRet));
                            } else {
                                listener.onSuccess(new TaskResult(jsonRet));
                            }
                        }
                    }
                }

            } else {
                // A whole-task failure, such as an executor exception or a parse error, is
                // delivered as one error.
                if (taskCode != -1) {
                    listener.deliverError(new TaskResult(taskCode, result));
                } else {
                    listener.deliverError(new TaskResult(result));
                }
            }
            // The dialog is dismissed only after every result has been delivered.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

}
