/*
 * Inflates the load-more footer layout and wires its load-more area and retry button to one
 * caller-supplied click listener. The caller adds getRootView to its list; showLoadMore makes the
 * load-more area visible and hides the error tip, which keeps its space because it is made
 * invisible rather than gone.
 */
package com.zalleria.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalleria.R;

public final class LoadMoreView {

	private boolean loadMoreShown = true;
	private View rootView;

	private LayoutInflater inflater;

	public LinearLayout loadMoreLayout;

	private LinearLayout emptyLayout;

	public ProgressBar progressBar;

	public TextView messageView;

	private Button retryButton;

	public LoadMoreView(Context context, View.OnClickListener clickListener) {
		inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Inflated with no parent, so the root's own layout attributes are dropped and the
		// container the caller adds it to decides its size.
		rootView = this.inflater.inflate(R.layout.load_more, null);// 加载布局
		loadMoreLayout = ((LinearLayout) rootView.findViewById(R.id.maincon));
		emptyLayout = ((LinearLayout) rootView.findViewById(R.id.errtip));
		messageView = ((TextView) rootView.findViewById(R.id.errtxt));
		retryButton = ((Button) rootView.findViewById(R.id.errretry));
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		// Retry and the load-more area share one listener, so the caller tells them apart by the
		// clicked view.
		retryButton.setOnClickListener(clickListener);
		loadMoreLayout.setOnClickListener(clickListener);
	}

	public View getRootView() {
		return rootView;
	}

	public void showLoadMore() {
		loadMoreShown = true;
		loadMoreLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.INVISIBLE);
	}

}
