/*
 * Click handler that opens the ImagePicker page used for search results, but with id 0 and the
 * typed keyword where a tapped result passes its merchant id and name.
 */
package com.zalleria.func.merchant;

import android.view.View;

import com.zalleria.activity.ImagePicker;

final class EmptyResultClickListener implements View.OnClickListener {
	final SearchMerchantActivity searchActivity;
	EmptyResultClickListener(SearchMerchantActivity searchActivity){
		super();
		this.searchActivity = searchActivity;
	}
	
	@Override
	public final void onClick(View v) {
		String keyword = searchActivity.keywordInput.getText().toString();
		ImagePicker.openPage(searchActivity, 0, keyword,
				"", false);
	}
}
