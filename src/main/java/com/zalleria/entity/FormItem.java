/*
 * Describes one form field and, once a view is attached with setView, reads the user's entry from
 * it. The widget kind decides how getValue casts the untyped view: EditText for free text, Spinner
 * for a choice list, TextView for a date. Name, choices, default value and the required, enable
 * and split flags are set by Form.getAPForm or the constructor and are otherwise only stored.
 */
package com.zalleria.entity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

public class FormItem {
	public enum WIDGET {
		MEditText, MSpinner, MDate
	}

	private boolean isRequired;

	private String name;

	/**
	 * Defaults to a spinner when no widget is set, which includes the no-argument constructor.
	 */
	private WIDGET widget = WIDGET.MSpinner;

	private boolean isEnable;

	private String[] values;

	private String defaultValue;

	/**
	 * Kept as Object so one field can hold any of the three widget types. Its real class must
	 * match widget, or the cast in getValue fails with ClassCastException.
	 */
	private Object view;

	private boolean isSplit;

	public FormItem() {
	}

	/**
	 * Leaves isRequired and isSplit false.
	 */
	public FormItem(String name, WIDGET widget, boolean isEnable, String[] values, String defaultValue) {
		this.name = name;
		this.widget = widget;
		this.isEnable = isEnable;
		this.values = values;
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		String value = "";

		switch (widget) {
		case MEditText:
			value = ((EditText) view).getText().toString();
			break;
		case MSpinner:
			// The spinner's selected position indexes values directly, so the spinner's items must
			// have the same order and count as values.
			String temp = values[((Spinner) view).getSelectedItemPosition()];

			// For a choice such as "3|Blue" only "3" is returned. A choice without a bar, or an
			// empty one, is returned whole.
			if (!TextUtils.isEmpty(temp) && temp.indexOf("|") >= 0) {
				value = values[((Spinner) view).getSelectedItemPosition()].split("\\|")[0];
			} else {
				value = temp;
			}

			break;
		case MDate:
			value = ((TextView) view).getText().toString();
			break;
		}

		return value;
	}

	public String[] getValues() {
		return values;
	}

	public Object getView() {
		return view;
	}

	public WIDGET getWidget() {
		return widget;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public boolean isSplit() {
		return isSplit;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public void setSplit(boolean isSplit) {
		this.isSplit = isSplit;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public void setView(Object view) {
		this.view = view;
	}

	public void setWidget(WIDGET widget) {
		this.widget = widget;
	}

	@Override
	public String toString() {
		return "name:" + name + ", widget:" + widget + ", isEnable:" + isEnable + ", values:" + Arrays.toString(values)
				+ ", defaultValue:" + defaultValue;
	}
}
