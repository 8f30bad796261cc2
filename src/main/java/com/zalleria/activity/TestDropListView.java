/*
 * Demonstrates a drag-to-reorder list over the seven weekday names. The DDListView drop listener
 * calls loadItems to move one entry, and loadItems replaces the items array with the new order.
 */
package com.zalleria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.zalleria.R;
import com.zalleria.ui.widget.DDListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 描述: 拖动排序列表演示
 */
public class TestDropListView extends Activity {
    DropListAdapter adapter;
    ListView itemListView;
    private String[] items = new String[] {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    // 把from位置的条目移到to位置
    String[] loadItems(int from, int to) {
        // Arrays.asList is fixed-size, so the entries are copied into an ArrayList before being
        // moved.
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(items));
        // to is applied after the removal: from 0 to 2 on [Mon, Tue, Wed, Thu] removes Mon,
        // leaving [Tue, Wed, Thu], then inserts it to give [Tue, Wed, Mon, Thu].
        list.add(to, list.remove(from));
        items = list.toArray(new String[list.size()]);
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        itemListView = (ListView) findViewById(R.id.list);
        adapter = new DropListAdapter(this, this, items);
        itemListView.setAdapter(adapter);
        ((DDListView) itemListView).setDropListener(new DropListSelectionListener(this));
        itemListView.setOnItemClickListener(new DropListItemClickListener(this));
    }
}
