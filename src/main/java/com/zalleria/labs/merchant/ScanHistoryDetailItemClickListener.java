/*
 * On a tap on a detail row, opens a dialog to enter an invoice number, unless the row already has
 * one.
 */
package com.zalleria.labs.merchant;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zalleria.R;

final class ScanHistoryDetailItemClickListener
		implements AdapterView.OnItemClickListener {
	final ScanHistoryDetailActivity activity;

	ScanHistoryDetailItemClickListener(ScanHistoryDetailActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows that already have an invoice id, including one set after a successful submit, open
		// no dialog.
		if (!TextUtils.isEmpty(activity.details.get(position).getInvoiceId())) {
			return;
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle("提交小票号码");

		// 生成输入对话框
		final EditText input = new EditText(activity);
		alert.setView(input);

		// 设置输入对话框按钮事件监听器
		alert.setNegativeButton(R.string.scan_detail_cancel, new CancelDetailInvoiceDialogListener(this));
		// The row position is handed over so the submit listener can find the record and remember
		// which row to update.
		alert.setPositiveButton(R.string.scan_detail_submit, new SubmitDetailInvoiceDialogListener(this, input, position));
		alert.show();
	}
}
