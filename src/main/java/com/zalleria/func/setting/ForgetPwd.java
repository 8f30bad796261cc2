/*
 * Forgotten-password screen: Next reads the phone box and, if it is not empty, sends a
 * mobile-check request through a JsonArrayTask. The reply entry with id 506 either shows the
 * server's returnreason as an error or shows it in a dialog whose OK button goes to
 * DismissFinishListener. requestTask holds the active task, which the loading dialog uses and
 * which is cancelled before a resend and in onDestroy.
 */
package com.zalleria.func.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwd extends BaseActivity implements View.OnClickListener, ResultListener {
    /**
     * Last phone text read on a Next tap; reread on every tap.
     */
    private String phone = "";
    private EditText phoneEdit;
    private JsonArrayTask requestTask;

    /**
     * Returns null; the mobile-check JSON is passed to execute in onClick instead.
     */
    @Override
    public final String getRequestUrl() {
        return null;
    }

    @Override
    public final void onResult(Object obj) {
    }

    @Override
    public final void onArrayResult(JSONArray result) throws JSONException {
        // Only entries with id 506 are acted on; on success the same returnreason field becomes
        // the dialog's message.
        for (int i = 0; i < result.length(); i++) {
            JSONObject obj = result.getJSONObject(i);
            switch (obj.optInt("id")) {
                case 506:
                    if (!JsonHelper.isSuccess(obj)) {
                        MessageHelper.showError(this, obj.optString("returnreason"));
                        break;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(obj.optString("returnreason"));
                    builder.setPositiveButton(getString(R.string.dialog_ok), new DismissFinishListener(this));
                    builder.show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_password_next:
                // Only emptiness is checked; e.g. "123" is accepted and sent as is.
                boolean validated;
                this.phone = this.phoneEdit.getText().toString();
                if (TextUtils.isEmpty(this.phone)) {
                    this.phoneEdit.setError(getString(R.string.field_required));
                    validated = false;
                } else {
                    validated = true;
                }
                if (validated) {
                    // Any earlier task is cancelled before requestTask is replaced with a fresh
                    // one.
                    JsonArrayTask.cancelTask(this.requestTask);
                    this.requestTask = new JsonArrayTask(this.handler, this);
                    this.requestTask.enableProgress();
                    JSONObject request = JsonRequests.buildMobileCheck(this.phone);
                    this.requestTask.execute(new String[]{JsonHelper.toJsonArray(new JSONObject[]{request})});
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitleBar(R.layout.forget_pwd);
        getTitleBar().setTitle(R.string.forget_pwd_title);
        findViewById(R.id.find_password_next).setOnClickListener(this);
        // The phone field is found by its id; that id has to exist in this layout.
        this.phoneEdit = (EditText) findViewById(R.id.find_password_phone);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case R.id.common_loading:
                return ProgressDialogHelper.createProgressDialog(getString(R.string.loading_text), this.requestTask, this);
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a mobile check still running when the screen is destroyed.
        JsonArrayTask.cancelTask(this.requestTask);
    }
}
