/*
 * Performs a confirmed unfollow for the row position captured by its owning click listener: it
 * sends the cancel request, removes that row from the adapter's list and redraws.
 */
package com.zalleria.func.personcenter;

import android.content.DialogInterface;

final class CancelAttentionConfirmListener implements android.content.DialogInterface.OnClickListener {

	final CancelAttentionClickListener owner;

	CancelAttentionConfirmListener(CancelAttentionClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The merchant number is read before the removal, since afterwards the position would
		// point at the following row.
		long merno = owner.adapter.attentions.get(owner.position).getMerno();
		AttentionAdapter.cancelAttention(owner.adapter, merno);
		owner.adapter.attentions.remove(owner.adapter.attentions.get(owner.position));
		owner.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}

}
