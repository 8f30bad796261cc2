/*
 * Feedback form with a content box and a phone box, a left button that leaves and a right button
 * that sends through FeedbackTask. A logged-in user's saved phone fills the phone box and locks
 * it; otherwise the box is editable and focused. The task reports back through onSuccess, which
 * confirms and closes, or onFailure, which shows the exception message.
 */
package com.zalleria.func.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.task.FeedbackTask;
import com.zalleria.task.TaskListener;
import com.zalleria.entity.TaskResult;
import com.zalleria.entity.User;
import com.zalleria.helper.InputValidator;
import com.zalleria.helper.MessageHelper;
import com.zalleria.util.UserPreferences;

public class FeedBack extends BaseActivity implements View.OnClickListener, TaskListener {
    EditText contentEdit;
    TextView countText;
    /**
     * Compared with the 300-character limit when the right button is tapped.
     */
    int contentLength;
    private EditText phoneEdit;

    @Override
    public final void onSuccess(TaskResult result) {
        MessageHelper.showMessage(this, R.string.feedback_sent);
        finish();
    }

    @Override
    public final void onFailure(TaskResult result) {
        // Treats the failure result's task object as an Exception and shows its message as is.
        MessageHelper.showMessage(this, ((Exception) result.getTaskobj()).getMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                return;
            case R.id.right:
                // Length is checked first: e.g. 301 shows the over-limit alert and never reaches
                // the phone or content checks, while 300 passes.
                if (this.contentLength <= 300) {
                    // An empty phone shows a toast and stops; the content check runs only once a
                    // phone is present.
                    if (TextUtils.isEmpty(this.phoneEdit.getText().toString())) {
                        Toast.makeText(this, "请输入手机号码", 500).show();
                        return;
                    } else if (InputValidator.isValid(this.contentEdit)) {
                        new FeedbackTask(this, this).submitFeedback(this.contentEdit.getText().toString(), this.phoneEdit.getText().toString());
                        return;
                    } else {
                        this.contentEdit.setError(getString(R.string.field_required));
                        return;
                    }
                }
                // Reached only when contentLength is over 300, because every branch inside the if
                // above returns.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("消息文字不可超过300字~");
                builder.setNeutralButton("确定", new FeedBackCancelListener(this));
                builder.show();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        this.countText = (TextView) findViewById(R.id.count);
        this.phoneEdit = (EditText) findViewById(R.id.phone);
        this.contentEdit = (EditText) findViewById(R.id.content);
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        // Logged-in users get their saved phone with the box disabled, so it cannot be edited.
        if (User.isLogin()) {
            this.phoneEdit.setEnabled(false);
            this.phoneEdit.setClickable(false);
            this.phoneEdit.setText(UserPreferences.getInstance().getUserPhone());
        } else {
            this.phoneEdit.setEnabled(true);
            this.phoneEdit.setClickable(true);
            this.phoneEdit.setFocusable(true);
            this.phoneEdit.setFocusableInTouchMode(true);
            this.phoneEdit.requestFocus();
        }
        // Clicks on the phone box reach onClick but match neither button id, so they fall to the
        // default case.
        this.phoneEdit.setOnClickListener(this);
        this.contentEdit.addTextChangedListener(new LengthLimitWatcher(this, this.contentEdit));
        this.contentEdit.setOnTouchListener(new FeedBackTouchListener(this));
    }
}
