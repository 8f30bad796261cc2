/*
 * A debug menu of thirteen titled entries; the tapped row's position is what
 * MainMenuItemClickListener receives, so the array order fixes each entry's position.
 */
package com.zalleria.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

/**
 * 描述: 调试入口
 */
public class TestMainActivity extends ListActivity {
    private String[] menuTitles = new String[] {"选择服务器", "下载", "设置", "条形码", "拍照", "API",
            "主界面", "卡详情", "添加卡", "商户控制台", "拖动列表", "条形码详情", "测试服务"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuTitles));
        getListView().setOnItemClickListener(new MainMenuItemClickListener(this));
    }
}
