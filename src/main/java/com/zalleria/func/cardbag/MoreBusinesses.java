/*
 * More merchants for the card bag: the merchants found for the keyword (request 206 with a flag,
 * read by MoreBusinessesJob.parseList). A partner merchant offers applying for its card or
 * importing an old one, as its importoldcardtype allows (MoreBusinessesApplyListener, ApplyCard
 * for request 115); any other merchant offers adding its card by hand (loadMerchantInfo,
 * AddNewCardNotMercent with the merchant as "cardMessage").
 */
package com.zalleria.func.cardbag;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, list taps, keyboard actions and task results; the
 * SimpleJsonTask builds its request from getRequestUrl and hands the reply to onArrayResult.
 */
public class MoreBusinesses extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, ResultListener {
    /**
     * Number of the merchant last tapped, copied from selectedJob; it keeps its value until
     * another row is tapped.
     */
    int merchantNo;
    EditText keywordInput;
    /**
     * Also the adapter's backing list, so it is changed in place with clear and addAll rather than
     * replaced.
     */
    private ArrayList<MoreBusinessesJob> jobs = new ArrayList<MoreBusinessesJob>();
    private MoreBusinessesJobAdapter adapter;
    /**
     * Null until the first tap on a row, and sent as the "cardMessage" extra by loadMerchantInfo.
     */
    private MoreBusinessesJob selectedJob;
    /**
     * At most one search is kept; it is cancelled before a new one and when the screen is
     * destroyed.
     */
    private SimpleJsonTask loadTask;
    private View emptyView;

    /**
     * Opens the hand-made card form filled with the chosen merchant, which is no partner.
     */
    final void loadMerchantInfo() {
        Intent intent = new Intent(this, AddNewCardNotMercent.class);
        intent.putExtra("cardMessage", selectedJob);
        startActivity(intent);
    }

    private void searchMerchants() {
        // Cancelling first keeps an older, slower reply from overwriting the results of a newer
        // keyword.
        SimpleJsonTask.cancelTask(loadTask);
        loadTask = new SimpleJsonTask(handler, this);
        loadTask.execute();
    }

    @Override
    public final String getRequestUrl() {
        // One request object built from the trimmed keyword and flag 1, so "  cafe " is sent as
        // "cafe".
        return JsonHelper.toJsonArray(new JSONObject[]{JsonRequests.buildKeywordFlag(keywordInput.getText().toString().trim(), 1)});
    }

    @Override
    public final void onResult(Object obj) {
        // Only jobs decides this, so the obj argument is ignored and null is accepted.
        emptyView.setVisibility(jobs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onArrayResult(JSONArray array) throws JSONException {
        // Every object in the reply is scanned but only id 206 is used; without one, the list
        // stays as it was.
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            if (obj.optInt("id") == 206) {
                if (JsonHelper.isSuccess(obj)) {
                    // On success the previous results are replaced; on failure they stay and the
                    // server's returnreason is shown.
                    jobs.clear();
                    jobs.addAll(MoreBusinessesJob.parseList(obj));
                    adapter.notifyDataSetChanged();
                } else {
                    MessageHelper.showToast(this, obj.optString("returnreason"));
                }
            }
        }
        // Runs after the loop in every case, so the empty view always matches the current list.
        onResult(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_businesses);
        ((TextView) findViewById(R.id.ui_title)).setText(R.string.cardbag_more);
        findViewById(R.id.back_button).setOnClickListener(this);
        emptyView = findViewById(R.id.empty_view);
        keywordInput = (EditText) findViewById(R.id.keyword_input);
        keywordInput.setOnTouchListener(new MoreBusinessesTouchListener(this));
        keywordInput.setOnEditorActionListener(this);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new MoreBusinessesJobAdapter(this, jobs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The first search uses whatever the field holds at creation, which may be an empty
        // keyword.
        searchMerchants();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card applied for or imported changes the merchant's membership.
        if (requestCode == 115 && resultCode == 1) {
            searchMerchants();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SimpleJsonTask.cancelTask(loadTask);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered for clicks, so any click closes the screen.
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, including Enter, starts a search; returning true marks it handled.
        searchMerchants();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedJob = jobs.get(position);
        merchantNo = selectedJob.getMerno();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(selectedJob.getMername());
        if (selectedJob.isComerchant()) {
            // importoldcardtype 1: import only, 2: apply only, else both.
            int type = selectedJob.getImportOldCardType();
            String[] items = type == 1 ? new String[]{getString(R.string.cardbag_import)}
                    : type == 2 ? new String[]{getString(R.string.apply_card)}
                    : new String[]{getString(R.string.apply_card), getString(R.string.cardbag_import)};
            // The listener gets type because the same index means different things: for type 1
            // item 0 is import, otherwise item 0 is apply and item 1 import.
            builder.setItems(items, new MoreBusinessesApplyListener(this, type))
                    .setNegativeButton(R.string.cancel, new MoreBusinessesCancelListener(this));
        } else {
            // A merchant that is no partner can only have its card added by hand, after OK.
            builder.setMessage(R.string.cardbag_add_by_hand)
                    .setPositiveButton(R.string.ok, new MoreBusinessesConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new MoreBusinessesDismissListener(this));
        }
        builder.show();
    }
}
