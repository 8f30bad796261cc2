/*
 * Base activity for screens built around a DDListView. Whenever content is set, onContentChanged
 * finds the list by id, attaches the empty view and the item-click listener, reattaches any
 * adapter held from before and posts refreshTask on a handler. ensureContentView loads the default
 * listview layout when no list has been found yet, so getListView and state restoration can run
 * before a subclass sets its own layout. onDestroy removes the pending refreshTask.
 */
package com.zalleria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zalleria.R;
import com.zalleria.ui.widget.DDListView;

/***
 * 描述: listactivity基类
 */
public class DDListActivity extends BaseActivity {
    private boolean contentSet = false;

    private Handler handler = new Handler();
    private Runnable refreshTask = new FocusRunnable(this);

    protected ListAdapter adapter;
    protected DDListView listView;

    static protected void prepareList() {
    }

    // 尚未设置列表时加载默认布局
    private void ensureContentView() {
        if (listView == null) {
            setContentView(R.layout.listview);
        }
    }

    /**
     * 获取listview
     * 
     * @return
     */
    public final DDListView getListView() {
        ensureContentView();
        return listView;
    }

    /**
     * 设置itemclick监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new DDListItemClickListener(this);

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        View emptyView = findViewById(R.id.empty);
        listView = (DDListView) findViewById(R.id.list);
        if (listView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is "
                    + "'android.R.id.list'");
        }
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        listView.setOnItemClickListener(itemClickListener);
        // On later content changes the previous adapter is set on the newly found list; on the
        // first call contentSet is still false and no adapter is set.
        if (contentSet == true) {
            ListAdapter adapter = this.adapter;
            synchronized (this) {
                ensureContentView();
                this.adapter = adapter;
                listView.setAdapter(adapter);
            }
        }
        handler.post(refreshTask);
        contentSet = true;
        listView.dispatchWindowFocusChanged(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        ensureContentView();
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onDestroy() {
        // Removes the posted refreshTask so it cannot run after the activity is destroyed.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

}
