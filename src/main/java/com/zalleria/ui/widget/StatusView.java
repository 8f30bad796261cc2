/*
 * Inflates a status layout whose content area and error tip swap visibility, with the retry button
 * sending clicks to a caller-supplied listener. showContent and showError switch which one is
 * visible, using INVISIBLE so the hidden area still takes its space; the caller places getRootView
 * in its screen.
 */
package com.zalleria.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalleria.R;

public final class StatusView {
	private View rootView;

	private LayoutInflater inflater;

	private LinearLayout contentLayout;

	private LinearLayout errorLayout;

	private Button retryButton;

	private boolean contentShown = true;

	public StatusView(Context context, View.OnClickListener clickListener) {
		inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		rootView = this.inflater.inflate(R.layout.status_view, null);
		contentLayout = ((LinearLayout) rootView.findViewById(R.id.maincon));
		errorLayout = ((LinearLayout) rootView.findViewById(R.id.errtip));
		retryButton = ((Button) rootView.findViewById(R.id.errretry));
		// Only retry is wired here; the content area takes no click listener.
		retryButton.setOnClickListener(clickListener);
	}

	public View getRootView() {
		return rootView;
	}

	public void showContent() {
		contentShown = true;
		contentLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.INVISIBLE);
	}

	public void showError() {
		contentLayout.setVisibility(View.INVISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
	}

}
