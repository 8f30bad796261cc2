/*
 * About screen showing the app version, a phone number and a website. Tapping the phone or website
 * asks for confirmation in a dialog and hands the answer to small listener classes. Tapping the
 * version starts a SimpleJsonTask whose request body comes from getRequestUrl and whose reply
 * reaches onArrayResult, where the entry with id 802 either reports the app is current or stores
 * downloadUrl and opens the upgrade dialog. onDestroy stops the download task, its notification
 * and the pending progress runnable.
 */
package com.zalleria.func.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.widget.TitleBarItemListener;
import com.zalleria.util.DisplayUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class About extends BaseActivity implements View.OnClickListener, ResultListener, TitleBarItemListener {
    private TextView phoneText;
    private TextView websiteText;
    private TextView versionText;
    /**
     * Replaced on every version tap; also passed to the common_loading progress dialog built in
     * onCreateDialog.
     */
    private SimpleJsonTask upgradeTask;
    /**
     * onDestroy passes this to SimpleJsonTask.cancelTask when the screen closes.
     */
    ApkDownloadTask downloadTask;
    NotificationManager notificationManager;
    /**
     * Filled from the 802 reply's downloadurl field before the upgrade dialog is shown.
     */
    String downloadUrl = "";
    boolean downloading = false;
    /**
     * Bound to the thread that creates the activity; onDestroy removes progressRunnable from it so
     * posted updates stop with the screen.
     */
    Handler uiHandler = new Handler();
    int progress = 0;
    /**
     * Given to each SimpleJsonTask; AboutMessageHandler receives the task's messages together with
     * this activity.
     */
    protected Handler resultHandler = new AboutMessageHandler(this);
    Runnable progressRunnable = new PeriodicTaskRunnable(this);

    /**
     * Builds a JSON array text holding a single device-info object, freshly on every call.
     */
    @Override
    public final String getRequestUrl() throws JSONException {
        return JsonHelper.toJsonArray(new JSONObject[]{JsonRequests.buildDeviceInfo()});
    }

    @Override
    public final void onResult(Object obj) {
    }

    @Override
    public final void onArrayResult(JSONArray result) throws JSONException {
        // Walks every reply entry and acts only on id 802; optInt yields 0 for a missing id, so
        // such entries fall to default.
        for (int i = 0; i < result.length(); i++) {
            JSONObject obj = result.getJSONObject(i);
            switch (obj.optInt("id")) {
                case 802:
                    // optBoolean gives false when needupgrade is absent, so a reply without it
                    // shows the up-to-date message instead of the upgrade prompt.
                    boolean needUpgrade = obj.optBoolean("needupgrade");
                    this.downloadUrl = obj.optString("downloadurl");
                    if (!needUpgrade) {
                        MessageHelper.showMessage(this, "当前为最新版本");
                        break;
                    } else {
                        // The dialog id has to match the update_app_dialog case in onCreateDialog, which
                        // builds the upgrade prompt.
                        showDialog(R.id.update_app_dialog);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, but each click comes from one view, so at most one branch runs
        // per tap.
        if (v == this.websiteText) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("关于");
            builder.setMessage("是否打开网址www.lexiang.example");
            // Confirming hands off to BrowserOpenListener; cancelling goes to
            // WebsiteCancelListener.
            builder.setPositiveButton("确定", new BrowserOpenListener(this));
            builder.setNegativeButton("取消", new WebsiteCancelListener(this));
            builder.show();
        }
        if (v == this.phoneText) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("关于");
            builder.setMessage("是否拨打电话4001234567");
            // Confirming hands off to CallClickListener, cancelling to CallCancelListener.
            builder.setPositiveButton("确定", new CallClickListener(this));
            builder.setNegativeButton("取消", new CallCancelListener(this));
            builder.show();
        }
        if (v == this.versionText) {
            // Each tap builds a fresh version-check task on resultHandler, with progress enabled
            // before execute.
            this.upgradeTask = new SimpleJsonTask(this.resultHandler, this);
            this.upgradeTask.enableProgress();
            this.upgradeTask.execute(new String[0]);
            // The label is rewritten as "V" plus the installed version name, e.g. "V2.5" for
            // version name 2.5.
            this.versionText.setText("V" + DisplayUtil.getVersionName(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitleBar(R.layout.about);
        getTitleBar().setOnItemClickListener(this);
        getTitleBar().showBackButton();
        getTitleBar().setTitle(R.string.about_title);
        // Kept so onDestroy can cancel the download notification by its fixed id.
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.versionText = (TextView) findViewById(R.id.versiontext);
        this.versionText.setText("V" + DisplayUtil.getVersionName(this));
        this.versionText.setOnClickListener(this);
        this.phoneText = (TextView) findViewById(R.id.phone_text);
        this.websiteText = (TextView) findViewById(R.id.tv_aboutus_url);
        CharSequence content = Html.fromHtml("<u>http://www.lexiang.example</u>");
        this.websiteText.setText(content);
        this.phoneText.setOnClickListener(this);
        this.websiteText.setOnClickListener(this);
        this.phoneText.setText(R.string.about_phone);
        this.websiteText.setText(R.string.about_website);
    }

    /**
     * Builds the dialogs opened by showDialog: common_loading is a progress dialog tied to
     * upgradeTask, update_app_dialog the upgrade prompt whose buttons go to UpdateClickListener
     * and ResetFlagListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case R.id.common_loading:
                return ProgressDialogHelper.createProgressDialog(getString(R.string.loading_text), this.upgradeTask, this);
            case R.id.update_app_dialog:
                return new AlertDialog.Builder(this).setMessage("发现乐享新版本，是否升级？").setPositiveButton("确定", new UpdateClickListener(this)).setNegativeButton("取消", new ResetFlagListener(this)).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, the download task is cancelled, its notification removed and
        // queued progressRunnable posts dropped, so nothing updates the closed screen.
        super.onDestroy();
        SimpleJsonTask.cancelTask(this.downloadTask);
        this.notificationManager.cancel(19860628);
        this.uiHandler.removeCallbacks(this.progressRunnable);
    }

    @Override
    public void onTitleBarItemClick(View view) {
        // Only the title bar's back button is handled; it finishes the activity.
        switch (view.getId()) {
            case R.id.btn_header_titlebar_back:
                finish();
                return;
            default:
                return;
        }
    }
}
