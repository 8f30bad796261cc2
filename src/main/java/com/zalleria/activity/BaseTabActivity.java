/*
 * Tab-host counterpart of BaseActivity's title bar setup: setContentWithTitleBar inflates the
 * layout and adds a TitleBar to it, and getTitleBar returns that bar, which is null until the
 * call.
 */
package com.zalleria.activity;

import android.app.TabActivity;
import android.os.Handler;
import android.widget.LinearLayout;

import com.zalleria.R;
import com.zalleria.ui.widget.TitleBar;

/***
 * 描述: tabactivity基类
 */
public class BaseTabActivity extends TabActivity {
    private TitleBar titleBar;
    private boolean contentSet = false;
    protected Handler handler = new DialogMessageHandler(this);

    /**
     * 设置内容
     * 
     * @param layoutResID void
     */
    public final void setContentWithTitleBar(int layoutResID) {
        this.setContentView(layoutResID);
        titleBar = new TitleBar(this);
        // Requires the layout to hold a LinearLayout with id layout.
        LinearLayout contentLayout = (LinearLayout)this.findViewById(R.id.layout);
        contentLayout.addView(titleBar);
    }

    /**
     * 获取标题栏
     * 
     * @return
     */
    public final TitleBar getTitleBar() {
        return titleBar;
    }

}
