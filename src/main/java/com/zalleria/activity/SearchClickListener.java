/*
 * Search button handler for SearchActivity that hides the tip and reads the keyword. A non-empty
 * keyword starts a SearchTask and clears the current results, and an empty one only sets an error
 * on the input.
 */
package com.zalleria.activity;

import android.text.TextUtils;
import android.view.View;

import com.zalleria.R;
import com.zalleria.task.SearchApi;
import com.zalleria.task.SearchTask;
import com.zalleria.entity.RequestSearch;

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
			RequestSearch request = new RequestSearch();
			// The request carries index 0 and count 0, the keyword, the search type as a string
			// and the current flag.
			request.setIndex(0);
			request.setCount(0);
			request.setKeyword(this.activity.keyword);
			request.setType(String.valueOf(this.activity.searchType));
			request.setFlag(this.activity.searchFlag);
			SearchApi searchApi = new SearchApi(this.activity, this.activity);
			new SearchTask(searchApi,request.getType()).execute(request);
			// The flag is copied into the request before this line. So only the first search sends
			// the earlier value, and later ones send "1" unless something else changes the field.
			this.activity.searchFlag = "1";
			this.activity.resultAdapter.setMerchants(null);
			this.activity.resultAdapter.setEvents(null);
			this.activity.resultAdapter.setCards(null);
			this.activity.resultAdapter.notifyDataSetChanged();
		}
		else
		{
			this.activity.keywordEdit.setError(this.activity.getString(R.string.zalleria_enter_city));
		}
	}
}
