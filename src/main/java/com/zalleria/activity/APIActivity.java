/*
 * Demo screen that lists request types and, when one is tapped, sends a single request for it and
 * appends both the request string and the returned array to a text view. A tap cancels any running
 * SimpleJsonTask, records the tapped position in index and starts a new task with this activity as
 * its JsonResultListener. getRequestUrl then turns index into a request string through typeIdMap
 * and keeps it in lastRequest, so onArrayResult can print it next to the reply. Output accumulates
 * in resultView instead of replacing earlier results.
 */
package com.zalleria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.helper.JsonHelper;
import com.zalleria.net.DefaultRequests;
import com.zalleria.net.JsonResultListener;
import com.zalleria.net.SimpleJsonTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 演示API请求
 * 
 */
public class APIActivity extends BaseActivity implements JsonResultListener {
    private TextView resultView;
    private String[] menuTitles = new String[]{"公告", "我的商家", "商家类别", "商场类别详情", "商家详情", "卡详情", "登录"};
    /**
     * Maps list position to the request id passed to DefaultRequests; keys 0 to 6 match the seven
     * menuTitles entries, for example position 6 gives 502.
     */
    private HashMap<Integer, Integer> typeIdMap = new HashMap<Integer, Integer>();
    int index = 0;
    /**
     * 最近的请求字串
     */
    private String lastRequest = "";

    SimpleJsonTask task;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        typeIdMap.put(0, 101);
        typeIdMap.put(1, 102);
        typeIdMap.put(2, 103);
        typeIdMap.put(3, 104);
        typeIdMap.put(4, 105);
        typeIdMap.put(5, 106);
        typeIdMap.put(6, 502);
        
        setContentView(R.layout.activity_api);
        resultView = (TextView) findViewById(R.id.api_result);
        findViewById(R.id.result_layout).setVisibility(View.VISIBLE);
        ListView listView = (ListView) findViewById(R.id.menu_items);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, menuTitles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (task != null) {
                    task.cancel(true);
                }
                // index must be set before the new task runs, because getRequestUrl reads it to
                // choose the request id.
                index = position;
                task = new SimpleJsonTask(APIActivity.this);
                task.executeRequest();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SimpleJsonTask.cancelTask(task);
    }
    
    @Override
    public String getRequestUrl() {
        lastRequest = JsonHelper.toJsonArray(
            new JSONObject[] {
                DefaultRequests.buildDefaultRequest(typeIdMap.get(index)) }
        ).toString();
        return lastRequest;
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onArrayResult(JSONArray result) {
        resultView.append(lastRequest + "\n");
        resultView.append(result.toString() + "\n");
    }
}
