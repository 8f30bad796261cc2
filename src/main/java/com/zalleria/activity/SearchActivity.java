/*
 * Runs a global search for merchants, offers or cards and lists the results in one SearchAdapter
 * whose mode follows the search type. The search button and item listeners work through the
 * package-private fields. prepareSearch hides the keyboard and shows progress before a search, and
 * onSuccess or onFailure hides the progress again. The reply's class decides which adapter list is
 * filled.
 */
package com.zalleria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.zalleria.R;
import com.zalleria.entity.SearchCard;
import com.zalleria.entity.SearchEvent;
import com.zalleria.entity.SearchMer;
import com.zalleria.entity.TaskResult;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.ReturnCodeLess0Exception;
import com.zalleria.task.ResultListener;
import com.zalleria.ui.adapter.SearchAdapter;

/**
 * 描述: 全局搜索（1 商家，2 优惠，3 卡）
 */
public class SearchActivity extends BaseActivity implements ResultListener {
    View tipView;
    private View progressView;
    EditText keywordEdit;
    String keyword;
    int searchType;
    String searchFlag = "0";
    SearchAdapter resultAdapter;
    /**
     * onActivityResult removes the event at this index, so it must hold the position of the row
     * that was opened.
     */
    int clickedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_all);
        // Without a "searchtype" extra the screen searches merchants (1).
        searchType = getIntent().getIntExtra("searchtype", 1);
        tipView = findViewById(R.id.search_tip);
        progressView = findViewById(R.id.search_progress);
        keywordEdit = (EditText) findViewById(R.id.edit_keyword);
        findViewById(R.id.btn_search).setOnClickListener(new SearchClickListener(this));

        resultAdapter = new SearchAdapter(this);
        resultAdapter.setMode(searchType);
        ListView listView = (ListView) findViewById(R.id.search_list);
        listView.setAdapter(resultAdapter);
        listView.setOnItemClickListener(new SearchItemClickListener(this));
    }

    // 搜索前收起键盘并显示进度
    void prepareSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(TaskResult result) {
        progressView.setVisibility(View.GONE);
        Object data = result.getTaskobj();
        // Each reply type fills only its own list and passes its weburl as the base for logo or
        // card image links; the isrecommand flag goes straight to the adapter.
        if (data instanceof SearchMer) {
            SearchMer search = (SearchMer) data;
            resultAdapter.setRecommended(search.isIsrecommand());
            resultAdapter.setLogoBaseUrl(search.getWeburl());
            resultAdapter.setMerchants(search.getRec());
        } else if (data instanceof SearchEvent) {
            SearchEvent search = (SearchEvent) data;
            resultAdapter.setRecommended(search.isIsrecommand());
            resultAdapter.setLogoBaseUrl(search.getWeburl());
            resultAdapter.setEvents(search.getRec());
        } else if (data instanceof SearchCard) {
            SearchCard search = (SearchCard) data;
            resultAdapter.setRecommended(search.isIsrecommand());
            resultAdapter.setCardBaseUrl(search.getWeburl());
            resultAdapter.setCards(search.getRec());
        }
        // Counted after the new list is set, so an empty reply shows the tip view.
        if (resultAdapter.getCount() == 0) {
            tipView.setVisibility(View.VISIBLE);
        }
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(TaskResult result) {
        progressView.setVisibility(View.GONE);
        // A negative-return-code error carries a server message that is shown as is; any other
        // failure shows the generic search_failed text.
        if (result.getTaskobj() instanceof ReturnCodeLess0Exception) {
            MessageHelper.showMessage(this, ((Exception) result.getTaskobj()).getMessage());
        } else {
            MessageHelper.showMessage(this, R.string.search_failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 优惠已用完时从结果中移除
        if (resultCode == 106 && resultAdapter.getEvents() != null) {
            resultAdapter.getEvents().remove(clickedPosition);
            resultAdapter.notifyDataSetChanged();
        }
    }
}
