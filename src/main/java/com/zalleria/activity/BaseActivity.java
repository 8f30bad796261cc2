/*
 * Base activity for the app's screens: it adds a title bar above a content layout, passes location
 * updates to subclasses while the screen is in the foreground, prompts for location settings, and
 * tears down the view tree on destroy. onResume registers with the LocationManager singleton and
 * immediately replays the tracker's last known location through onLocationUpdate, and onPause
 * unregisters, so subclasses receive updates only between those two calls. The dialogShowing and
 * destroyed flags gate showLocationDialog.
 */
package com.zalleria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zalleria.R;
import com.zalleria.entity.TaskResult;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.location.LocationManager;
import com.zalleria.net.ReturnCodeLess0Exception;
import com.zalleria.ui.widget.TitleBar;

/***
 * 描述: activity基类
 */
public class BaseActivity extends Activity {
    protected TitleBar titleBar;
    boolean dialogShowing = false;
    protected boolean destroyed;
    public Handler handler = new DialogMessageHandler(this);

    /**
     * 清理控件，以便垃圾回收。释放资源。
     * 
     * @param view 要清理的控件
     */
    private void clearViews(View view) {
        if (view == null) {
            return;
        }

        // Detaching the drawable callback drops the drawable's reference back to the view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
        // each child is cleared recursively before its parent is emptied.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                clearViews(((ViewGroup)view).getChildAt(i));
            }
            ((ViewGroup)view).removeAllViews();
        }
    }

    /**
     * 重置对话框显示标记
     */
    static boolean resetDialogShowing(BaseActivity activity) {
        // Lets showLocationDialog show the prompt again; the return value is always false.
        activity.dialogShowing = false;
        return false;
    }

    /**
     * 设置内容
     * 
     * @param layoutResID
     */
    public void setContentWithTitleBar(int layoutResID) {
        this.setContentView(layoutResID);
        titleBar = new TitleBar(this);
        // The layout must contain a LinearLayout with id layout, otherwise findViewById returns
        // null and addView throws.
        LinearLayout contentLayout = (LinearLayout)this.findViewById(R.id.layout);
        contentLayout.addView(titleBar);
    }

    public void onLocationUpdate(int finalStatus, Location location) {
    }

    /**
     * <br>方法描述: 成功
     * @param result
     */
    public void onSuccess(TaskResult result) {
        // Only server error codes wrapped as ReturnCodeLess0Exception produce a message; other
        // results are left to subclasses.
        if (result.getTaskobj() instanceof ReturnCodeLess0Exception) {
            MessageHelper.showMessage(this, ((Exception)result.getTaskobj()).getMessage());
        }
    }

    public final TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * 是否正在显示加载
     * 
     * @return
     */
    public boolean isLoading() {
        return false;
    }

    /**
     * 当无法获得用户位置时，提示用户打开位置设置
     */
    public final void showLocationDialog() {
        // Returns without showing anything when the activity is destroyed or a prompt is already
        // up, so repeated location failures do not stack dialogs.
        if (destroyed || dialogShowing) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u9519\u8bef");
        builder.setMessage("\u65e0\u6cd5\u83b7\u5f97\u60a8\u7684\u4f4d\u7f6e\u4fe1\u606f\uff0c\u5fc5\u987b\u6253\u5f00\u8bbe\u7f6e\u4e2d\u7684\u4f4d\u7f6e\u9009\u9879\u3002\n\u73b0\u5728\u5c31\u8fdb\u884c\u8bbe\u7f6e?");
        builder.setPositiveButton(android.R.string.yes, new LocationSettingsListener(this));
        builder.setNegativeButton(android.R.string.cancel, new DialogCancelClickListener(this));
        AlertDialog alert = builder.create();
        alert.setOnCancelListener(new DialogCancelListener(this));
        alert.setOnDismissListener(new DialogDismissListener(this));
        // The flag is set before show, so a call that arrives while the dialog is opening is
        // ignored.
        dialogShowing = true;
        alert.show();
    }

    protected final void finishIfNotMain() {
        // Finishes only when this activity is not hosted inside MainActivity, so embedded screens
        // stay alive.
        if (!(this.getParent() instanceof MainActivity)) {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting destroyed here makes any later showLocationDialog call return without showing a
        // dialog.
        destroyed = true;

        View layout = findViewById(R.id.main_layout);
        clearViews(layout);
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面统计
        com.mobclick.android.MobclickAgent.onPause(this);
        LocationManager.getInstance().unregisterActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计
        com.mobclick.android.MobclickAgent.onResume(this);
        LocationManager.getInstance().registerActivity(this);
        // Replaying the last known location gives the subclass a position at once instead of
        // waiting for the next update.
        Location location = LocationManager.getInstance().getTracker().getLastFix();
        if (location != null) {
            onLocationUpdate(LocationManager.getInstance().getTracker().getState(), location);
        }
    }

}
