/*
 * Change-password screen. On submit it checks the old, new and confirm fields in that order,
 * marking the first problem with setError, then sends old and new passwords as a one-element JSON
 * array through a JsonArrayTask. The reply reaches onArrayResult, where the entry with id 504
 * either closes the screen after a success message or shows the server's returnreason. requestTask
 * holds the running task, so a new submit, the loading dialog and onDestroy all work on the same
 * one.
 */
package com.zalleria.func.setting;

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
import com.zalleria.net.SimpleJsonTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwd extends BaseActivity implements View.OnClickListener, ResultListener {
    /**
     * Set only during a submit that passes validation; newPwd takes the confirm field's text,
     * which then equals the new field's text.
     */
    private String oldPwd = "";
    private String newPwd = "";
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private JsonArrayTask requestTask;

    /**
     * Returns null; this screen passes its request JSON to execute in onClick.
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
        // Only id 504 entries are handled; JsonHelper.isSuccess picks between showing returnreason
        // and finishing with the success message.
        for (int i = 0; i < result.length(); i++) {
            JSONObject obj = result.getJSONObject(i);
            switch (obj.optInt("id")) {
                case 504:
                    if (!JsonHelper.isSuccess(obj)) {
                        MessageHelper.showMessage(this, obj.optString("returnreason"));
                        break;
                    } else {
                        MessageHelper.showMessage(this, R.string.change_pwd_success);
                        finish();
                        break;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Every path of the chain below assigns validated, so it is always set before the
                // check that follows.
                boolean validated;
                this.oldPwd = this.oldPwdEdit.getText().toString();
                // Checks stop at the first failure, so one field at most shows an error per tap;
                // e.g. an empty old password leaves the other fields unchecked.
                if (TextUtils.isEmpty(this.oldPwd)) {
                    this.oldPwdEdit.setError(getString(R.string.field_required));
                    validated = false;
                } else {
                    String pwd = this.newPwdEdit.getText().toString();
                    if (TextUtils.isEmpty(pwd)) {
                        this.newPwdEdit.setError(getString(R.string.field_required));
                        validated = false;
                    } else {
                        String confirmPwd = this.confirmPwdEdit.getText().toString();
                        // The comparison is exact and case-sensitive; e.g. new "abc" with confirm
                        // "abd" puts password_mismatch on the confirm field.
                        if (TextUtils.isEmpty(pwd) || !confirmPwd.equals(pwd)) {
                            this.confirmPwdEdit.setError(getString(R.string.password_mismatch));
                            validated = false;
                        } else {
                            this.newPwd = confirmPwd;
                            validated = true;
                        }
                    }
                }
                if (validated) {
                    // An earlier request task, if any, is cancelled before requestTask is
                    // replaced.
                    SimpleJsonTask.cancelTask(this.requestTask);
                    this.requestTask = new JsonArrayTask(this.handler, this);
                    this.requestTask.enableProgress();
                    JSONObject request = JsonRequests.buildChangePassword(this.oldPwd, this.newPwd);
                    // The request object is wrapped in a one-element JSON array text and passed as
                    // the single execute argument.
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
        setContentWithTitleBar(R.layout.change_pwd);
        getTitleBar().setTitle(R.string.change_pwd_title);
        this.oldPwdEdit = (EditText) findViewById(R.id.oldPassword);
        this.newPwdEdit = (EditText) findViewById(R.id.newPassword);
        this.confirmPwdEdit = (EditText) findViewById(R.id.confirmPassword);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    /**
     * common_loading gets a progress dialog tied to the current requestTask; every other id goes
     * to the base class.
     */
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
        // Cancels any change request still running when the screen is destroyed.
        super.onDestroy();
        JsonArrayTask.cancelTask(this.requestTask);
    }
}
