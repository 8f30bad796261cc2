/*
 * Item click handler for the merchant search results. A logged-in user's tap opens card details
 * when the merchant's card is already added, the card application page when they are already a
 * member, and ImagePicker otherwise; a logged-out user gets a login prompt and the login screen.
 */
package com.zalleria.func.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalleria.R;
import com.zalleria.activity.ImagePicker;
import com.zalleria.entity.Merchant;
import com.zalleria.entity.User;
import com.zalleria.helper.MessageHelper;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final SearchMerchantActivity searchActivity;
	SearchResultClickListener(SearchMerchantActivity searchActivity) {
		super();
		this.searchActivity = searchActivity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View component, int position,
			long rowId) {
		// 记录点击位置
		searchActivity.selectedIndex = position;
		// The index is stored before the login check, so it is kept even when the user is sent to
		// log in.
		if (User.isLogin()) {
			Merchant merchant = searchActivity.merchants.get(position);
			// Rows whose merchant id is negative do nothing on click.
			if (merchant.getId() >= 0) {
				if (searchActivity.merchants.get(position).isAdded()) {
					// 已添加该商户的卡，跳转到卡详情页面
					Intent intent = new Intent("zalleria_card_carddetail");
					intent.putExtra("merno", merchant.getId());
					intent.putExtra("cardid", searchActivity.cardId);
					searchActivity.startActivity(intent);
				}
				else {
					// 已经是会员则直接打开申请页面
					if (merchant.isMember()) {
						Intent intent = new Intent("zalleria_apply_card");
						intent.putExtra("merno", merchant.getId());
						intent.putExtra("mername", merchant.getName());
						// Request code 198601 marks this return when the result comes back to the
						// search activity.
						searchActivity.startActivityForResult(intent, 198601);
					} else {
						ImagePicker.openPage(searchActivity,merchant.getId(),merchant.getName(),merchant.getCardPic(), true);
					}
				}
			}
		}
		// 没有登录则提示并打开登录
		else {
			MessageHelper.showMessageRes(searchActivity,R.string.message_loginplease);
			MessageHelper.startAction(searchActivity, "zalleria_login");
		}
	}
}
