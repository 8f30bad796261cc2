/*
 * Builds spinner drop-down rows for a FormItem. Each value can hold a title and a subtitle
 * separated by "|". Values without a separator show only the title.
 */
package com.zalleria.func.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.FormItem;

final class SplitSpinnerAdapter extends ArrayAdapter<String> {
	final ApplyCard applyCard;
	final FormItem formItem;

	SplitSpinnerAdapter(ApplyCard applyCard, Context context,
			String[] objects, FormItem formItem) {
		super(context, android.R.layout.simple_spinner_item, objects);
		this.applyCard = applyCard;
		this.formItem = formItem;
	}

	@Override
	public final View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		// A new row is inflated on every call; convertView is ignored.
		View view = applyCard.getLayoutInflater().inflate(
				R.layout.apply_card_select_dialog, parent, false);
		TextView text1 = (TextView) view.findViewById(R.id.dialog_item_title);
		TextView text2 = (TextView) view.findViewById(R.id.dialog_item_subtitle);
		// Position indexes formItem's values directly, so they must line up with the adapter's
		// items. For example, "A|B" shows A as the title and B as the subtitle; "A|" an empty one.
		String[] vals = formItem.getValues()[position].split("\\|", -1);
		// A "|" at index 0 counts as no separator, so the whole value becomes the title.
		if (formItem.getValues()[position].indexOf("|") > 0) {
			text1.setText(vals[0]);
			text2.setText(vals[1]);
		} else {
			text1.setText(formItem.getValues()[position]);
			text2.setVisibility(View.GONE);
		}
		return view;
	}
}
