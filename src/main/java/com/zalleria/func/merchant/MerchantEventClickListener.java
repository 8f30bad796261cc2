/*
 * Item click handler for a merchant's event list that opens EventDetail for the tapped event when
 * the user is logged in, or the login screen otherwise.
 */
package com.zalleria.func.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalleria.entity.User;
import com.zalleria.func.event.EventDetail;

final class MerchantEventClickListener implements AdapterView.OnItemClickListener{
	final MerchantDetail detail;
	MerchantEventClickListener(MerchantDetail detail) {
		super();
		this.detail = detail;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (User.isLogin()) {
			// 事件列表为空则不进入详情页面
			if (detail.eventList!=null) {
				detail.selectedIndex = position;	// 记录所选的索引号
				Intent intent = new Intent(detail,EventDetail.class);
				// The id, type and logo all come from eventList at the tapped position, so
				// eventList has to follow the order of the rows shown.
				intent.putExtra("eventid", detail.eventList.get(position).getEid());
				intent.putExtra("eventtype", detail.eventList.get(position).getEtid());
				intent.putExtra("merlogo", detail.eventList.get(position).getMerlogo());
				detail.startActivityForResult(intent, 106);
			}
		} else {
			detail.startActivityForResult(detail.loginIntent, 2);
		}
	}
}
