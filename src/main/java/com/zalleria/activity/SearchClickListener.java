package com.zalleria.activity;

import android.text.TextUtils;
import android.view.View;

import com.zalleria.R;
import com.zalleria.task.SearchApi;
import com.zalleria.task.SearchTask;
import com.zalleria.entity.RequestSearch;

import java.util.ArrayList;

final class SearchClickListener implements View.OnClickListener
{
	final SearchActivity activity;

	SearchClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		this.activity.tipView.setVisibility(View.GONE);
		this.activity.keyword = this.activity.keywordEdit.getText().toString();
		if (!TextUtils.isEmpty(this.activity.keyword))
		{
			this.activity.prepareSearch();
			RequestSearch localRequestSearch = new RequestSearch();
			localRequestSearch.setIndex(0);
			localRequestSearch.setCount(0);
			localRequestSearch.setKeyword(this.activity.keyword);
			localRequestSearch.setType(String.valueOf(this.activity.searchType));
			localRequestSearch.setFlag(this.activity.searchFlag);
			SearchApi localSearchApi = new SearchApi(this.activity, this.activity);
			new SearchTask(localSearchApi,localRequestSearch.getType()).execute(localRequestSearch);
			this.activity.searchFlag = "1";
			this.activity.resultAdapter.setMerchants((ArrayList) null);
			this.activity.resultAdapter.setEvents((ArrayList) null);
			this.activity.resultAdapter.setCards((ArrayList) null);
			this.activity.resultAdapter.notifyDataSetChanged();
		}
		else
		{
			this.activity.keywordEdit.setError(this.activity.getString(R.string.zalleria_enter_city));
		}
	}
}
