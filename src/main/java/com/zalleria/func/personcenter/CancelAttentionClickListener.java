/*
 * Answers a tap on a row's cancel button with a confirmation dialog. Only the positive button goes
 * on, through CancelAttentionConfirmListener, to the unfollow; the negative one just closes the
 * dialog.
 */
package com.zalleria.func.personcenter;

import android.app.AlertDialog;
import android.view.View;

final class CancelAttentionClickListener implements android.view.View.OnClickListener {

	final int position;
	final AttentionAdapter adapter;

	CancelAttentionClickListener(AttentionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		builder.setTitle("关注");
		builder.setMessage("您确定要取消关注吗？ ");
		builder.setPositiveButton("确定", new CancelAttentionConfirmListener(this)).setNegativeButton("取消", null).create().show();
	}

}
