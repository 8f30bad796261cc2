/*
 * Builds an input form from a JSON reply and later reads back what the user entered. getAPForm
 * turns each entry of the "rec" array into a FormItem. It picks the widget from "selectedtype" and
 * the choice list from "lookupdesc" or "lookupvalue", then files the item as required or optional.
 * Once a view is bound to every item, getCols and getValues return names and current values in the
 * same order, required items first, so the two lists line up index by index.
 */
package com.zalleria.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Form {
	private ArrayList<FormItem> optionalItems;
	private ArrayList<FormItem> requiredItems;

	public static Form getAPForm(JSONObject json) throws JSONException {
		Form form = new Form();
		ArrayList<FormItem> optionalItems = new ArrayList<FormItem>();
		ArrayList<FormItem> requiredItems = new ArrayList<FormItem>();
		JSONArray recs = json.getJSONArray("rec");

		for (int i = 0; i < recs.length(); i++) {
			JSONObject obj = recs.getJSONObject(i);

			FormItem item = new FormItem();
			item.setName(obj.optString("colname"));
			item.setEnable(obj.optBoolean("editable"));

			// A non-empty lookupdesc wins over lookupvalue and sets the split flag. For example
			// "1|A,2|B" gives two choice strings. An empty lookupvalue still yields a one-element
			// array holding an empty string.
			if (TextUtils.isEmpty(obj.optString("lookupdesc"))) {
				item.setValues(obj.optString("lookupvalue").split(","));
				item.setSplit(false);
			} else {
				item.setValues(obj.optString("lookupdesc").split(","));
				item.setSplit(true);
			}

			// Codes other than 1 and 2 fall back to a text field, including a missing
			// selectedtype, which optInt reads as 0.
			switch (obj.optInt("selectedtype")) {
			case 0:
				item.setWidget(FormItem.WIDGET.MEditText);
				break;
			case 1:
				item.setWidget(FormItem.WIDGET.MSpinner);
				break;
			case 2:
				item.setWidget(FormItem.WIDGET.MDate);
				break;
			default:
				item.setWidget(FormItem.WIDGET.MEditText);
				break;
			}

			item.setDefaultValue(obj.optString("value"));

			// Unlike the other keys, required is read with getBoolean, so an entry without it
			// throws JSONException and aborts the whole parse.
			if (obj.getBoolean("required")) {
				item.setRequired(true);
				requiredItems.add(item);
			} else {
				item.setRequired(false);
				optionalItems.add(item);
			}
		}

		form.setOptionalItems(optionalItems);
		form.setRequiredItems(requiredItems);

		return form;
	}

	public ArrayList<String> getCols() {
		ArrayList<String> cols = new ArrayList<String>();

		for (FormItem item : requiredItems) {
			cols.add(item.getName());
		}

		for (FormItem item : optionalItems) {
			cols.add(item.getName());
		}

		return cols;
	}

	public ArrayList<FormItem> getOptionalItems() {
		return optionalItems;
	}

	public ArrayList<FormItem> getRequiredItems() {
		return requiredItems;
	}

	/**
	 * Each item's view must already be set, because FormItem.getValue casts and dereferences it.
	 */
	public ArrayList<String> getValues() {
		ArrayList<String> cols = new ArrayList<String>();

		for (FormItem item : requiredItems) {
			cols.add(item.getValue());
		}

		for (FormItem item : optionalItems) {
			cols.add(item.getValue());
		}

		return cols;
	}

	public void setOptionalItems(ArrayList<FormItem> optionalItems) {
		this.optionalItems = optionalItems;
	}

	public void setRequiredItems(ArrayList<FormItem> requiredItems) {
		this.requiredItems = requiredItems;
	}
}
