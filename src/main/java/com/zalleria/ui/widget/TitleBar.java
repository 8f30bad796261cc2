/*
 * Horizontal title bar that callers fill item by item: each add or show call appends a view to the
 * end of the row, so call order sets the left-to-right order. Every clickable item goes through
 * addClickableView, which routes its clicks to the shared TitleBarClickListener and on to the one
 * TitleBarItemListener set by any of the setter aliases; the two tab buttons use their own
 * listeners, which also reach it. Titles, tabs and the logo sit in weight-1 containers that share
 * the width left by fixed-size icon buttons. resetTitleBar removes every item so the bar can be
 * filled again.
 */
package com.zalleria.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.util.DisplayUtil;

public class TitleBar extends LinearLayout {

	/**
	 * Built once in the two-argument constructor and shared by every item added through
	 * addClickableView.
	 */
	OnClickListener clickListener;

	/**
	 * Null until a setter runs; the click listeners check for null, so clicks before that are
	 * dropped.
	 */
	TitleBarItemListener listener;

	Context context;

	public TitleBar(Context context) {
		// The two-argument constructor already stores the context and builds the click listener,
		// so this constructor only delegates.
		this(context, null);
		this.context = context;
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		clickListener = new TitleBarClickListener(this);
	}

	public final ImageView addLogo() {
		Resources res = getResources();
		Drawable btnLogo = res.getDrawable(R.drawable.title_logo);
		// Each call adds another logo; logoView holds only the newest.
		logoView = new ImageView(context);
		logoView.setImageDrawable(btnLogo);
		logoView.setScaleType(ImageView.ScaleType.FIT_XY);

		LinearLayout linearLayout = new LinearLayout(context);
		// Zero width with weight 1 makes the logo's container take a share of the width left after
		// fixed-size items.
		LayoutParams containerParams = new LinearLayout.LayoutParams(0,
				LayoutParams.FILL_PARENT);
		containerParams.weight = 1f;
		containerParams.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(containerParams);
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		logoView.setLayoutParams(params);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(logoView);
		addClickableView(linearLayout);
		return logoView;
	}

	/**
	 * Sets the shared click listener before appending, so every item added here reports through
	 * TitleBarClickListener.
	 */
	private void addClickableView(View view) {
		view.setOnClickListener(clickListener);
		addView(view);
	}

	/**
	 * Adds an empty 50 by 33 dp slot, the size of an icon button; at density 2 that is 100 by 66
	 * pixels. It goes through addClickableView, so a tap on it still reaches the item listener
	 * with the slot's container as the view.
	 */
	public final void addSpacer() {
		LinearLayout linearLayout = new LinearLayout(context);
		View view = new View(getContext());
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
				(int) (50f * DisplayUtil.getDensity(context)),
				(int) (33f * DisplayUtil.getDensity(context)));
		marginParams.setMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				marginParams);
		linearParams.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(linearParams);
		linearLayout.addView(view);
		addClickableView(linearLayout);
	}

	/**
	 * Wraps a view in a weight-1 container with a 2 dp bottom margin and stretches the view over
	 * it; with two such items, each takes half the width the fixed items leave. The container, not
	 * the wrapped view, is what addClickableView wires.
	 */
	private void addPaddedView(View view) {
		LinearLayout linearLayout = new LinearLayout(getContext());
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, (int) (2f * DisplayUtil.getDensity(context)));
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				params);
		linearParams.weight = 1f;
		linearParams.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewParams.gravity = Gravity.CENTER;

		linearLayout.setLayoutParams(linearParams);

		view.setLayoutParams(viewParams);

		linearLayout.addView(view);

		addClickableView(linearLayout);
	}

	@SuppressWarnings("ResourceType")
	private ImageButton createIconButton(int resId) {
		ImageButton iconButton = new ImageButton(getContext());
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
				(int) (50f * DisplayUtil.getDensity(context)),
				(int) (33f * DisplayUtil.getDensity(context)));
		marginParams.setMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				marginParams);
		linearParams.gravity = Gravity.CENTER;
		iconButton.setLayoutParams(linearParams);
		iconButton.setMaxHeight((int) (20f*DisplayUtil.getDensity(context)));
		iconButton.setMaxWidth((int) (20f*DisplayUtil.getDensity(context)));
		
		iconButton.setId(View.NO_ID);
		iconButton.setImageResource(resId);
		iconButton.setBackgroundResource(R.drawable.title_button_bg);
		iconButton.setOnClickListener(clickListener);
		addClickableView(iconButton);
		return iconButton;
	}

	/**
	 * Builds two side-by-side buttons in a RadioGroup with the left one drawn selected; each tab's
	 * listener swaps both backgrounds and then reports the click. Both tab ids are fixed, so a
	 * second call gives duplicate ids and findViewById returns only the first match.
	 */
	public final RadioGroup addTabs(String left, String right) {
		RadioGroup tabs = new RadioGroup(getContext());
		Button leftTab = new Button(getContext());
		tabs.setOrientation(RadioGroup.HORIZONTAL);
		leftTab.setText(left);
		leftTab.setWidth((int) (82f * DisplayUtil.getDensity(context)));
		leftTab.setHeight((int) (34f * DisplayUtil.getDensity(context)));
		leftTab.setTextColor(Color.WHITE);
		leftTab.setId(R.id.btn_header_titlebar_tab1);
		// Padding is in raw pixels, unlike the dp-scaled width and height above.
		leftTab.setPadding(5, 0, 0, 0);
		leftTab.setBackgroundResource(R.drawable.tab_left_selected);
		leftTab.setSelected(true);
		Button rightTab = new Button(getContext());
		rightTab.setText(right);
		rightTab.setWidth((int) (82f * DisplayUtil.getDensity(context)));
		rightTab.setHeight((int) (34f * DisplayUtil.getDensity(context)));
		rightTab.setTextColor(Color.WHITE);
		rightTab.setPadding(0, 0, 5, 0);
		rightTab.setId(R.id.btn_header_titlebar_tab2);
		rightTab.setBackgroundResource(R.drawable.tab_right_normal);
		// The left listener takes (left, right) and the right listener (right, left): each gets
		// the tab it belongs to first.
		leftTab.setOnClickListener(new LeftTabClickListener(this, leftTab,
				rightTab));
		rightTab.setOnClickListener(new RightTabClickListener(this, rightTab,
				leftTab));
		tabs.addView(leftTab);
		tabs.addView(rightTab);
		tabs.setGravity(Gravity.CENTER);
		addPaddedView(tabs);
		return tabs;
	}

	/**
	 * Newest view from addTitle; setTitle updates this one, and resetTitleBar clears it.
	 */
	TextView titleView;

	ImageView logoView;

	public final TextView addTitle(int strResId) {
		return addTitle(context.getString(strResId));
	}

	public final TextView addTitle(String title) {
		this.titleView = new TextView(getContext());
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		// 20 is in scaled pixels, the default unit of setTextSize.
		titleView.setTextSize(20f);
		titleView.setTextColor(Color.BLACK);
		titleView.setMaxLines(2);
		addPaddedView(titleView);
		return titleView;
	}

	/**
	 * Only the newest view from addTitle is updated; before any addTitle, this adds the title.
	 */
	public final void setTitle(String title) {
		// After resetTitleBar the field is null again, so the next setTitle adds a fresh title at
		// the end of the bar.
		if (null == titleView) {
			addTitle(title);
			return;
		}
		titleView.setText(title);
	}

	public final void setTitle(int strResId) {
		setTitle(context.getString(strResId));
	}

	public final void showTitleText(String title) {
		setTitle(title);
	}

	/**
	 * Each add*Button call appends a new icon button under its own fixed id, so adding the same
	 * kind twice yields two views with one id.
	 */
	public final ImageButton addSearchButton() {
		ImageButton button = createIconButton(R.drawable.title_search);
		button.setId(R.id.btn_header_titlebar_search);
		return button;
	}

	public final ImageButton addCallButton() {
		ImageButton button = createIconButton(R.drawable.title_call);
		button.setId(R.id.btn_header_titlebar_call);

		return button;
	}

	public final ImageButton addHomeButton() {
		ImageButton button = createIconButton(R.drawable.title_home);
		button.setId(R.id.btn_header_titlebar_home);
		return button;
	}

	public final ImageButton addBackButton() {
		ImageButton button = createIconButton(R.drawable.title_back);
		button.setId(R.id.btn_header_titlebar_back);
		return button;
	}

	public final ImageButton addFavoriteButton() {
		ImageButton button = createIconButton(R.drawable.title_fav);
		button.setId(R.id.btn_header_titlebar_fav);
		return button;
	}

	public final ImageButton addMoreButton() {
		ImageButton button = createIconButton(R.drawable.title_more);
		button.setId(R.id.btn_header_titlebar_more);
		return button;
	}

	public final ImageButton addRefreshButton() {
		ImageButton button = createIconButton(R.drawable.title_refresh);
		button.setId(R.id.btn_header_titlebar_refresh);
		return button;
	}

	/**
	 * The four setters below are aliases that all store into this one field, so the last call of
	 * any of them wins.
	 */
	public final void setListener(TitleBarItemListener listener) {
		this.listener = listener;
	}

	public final void setItemListener(TitleBarItemListener listener) {
		setListener(listener);
	}

	public final void setOnItemClickListener(TitleBarItemListener listener) {
		setListener(listener);
	}

	public final void setTitleBarItemListener(TitleBarItemListener listener) {
		setListener(listener);
	}

	public final void setOnTitleBarItemClickListener(TitleBarItemListener listener) {
		setListener(listener);
	}

	/**
	 * The show* items are the add* items under the ids their screens compare.
	 */
	public final void showBackButton() {
		addBackButton();
	}

	public final void showLeftButton() {
		// The back icon's id is overwritten with title_left_btn, so a handler comparing against
		// the back id does not match this button.
		addBackButton().setId(R.id.title_left_btn);
	}

	public final void showRightButton() {
		addSearchButton().setId(R.id.title_right_btn);
	}

	/**
	 * The id goes on the padded container rather than the TextView, because the container carries
	 * the click listener and is the view passed to onTitleBarItemClick.
	 */
	public final void showMiddleButton(int strResId) {
		((View) addTitle(strResId).getParent()).setId(R.id.title_middle_btn);
	}

	public final void showLeftItem() {
		addBackButton().setId(R.id.left_container);
	}

	public final void showRightItem() {
		// The more button keeps its own id here.
		addMoreButton();
	}

	public final void showSearchItem() {
		addSearchButton().setId(R.id.search_container);
	}

	/**
	 * The message icon has no add method, so the button is built directly and takes the message
	 * id.
	 */
	public final void showMessageButton() {
		createIconButton(R.drawable.title_message).setId(R.id.message);
	}

	/**
	 * The tabs start with empty text; setTabTitles fills them afterwards through the same ids.
	 */
	public final void showTabs() {
		addTabs(R.id.all_data, R.id.fav_data);
	}

	public final void setTabTitles(String left, String right) {
		setTabTexts(R.id.all_data, R.id.fav_data, left, right);
	}

	public final void showCenterButtons() {
		addTabs(R.id.tb_button_center_left, R.id.tb_button_center_right);
	}

	public final void setCenterButtonTexts(String left, String right) {
		setTabTexts(R.id.tb_button_center_left, R.id.tb_button_center_right, left, right);
	}

	/** The two tabs of addTabs under the ids their screen compares. */
	private void addTabs(int leftId, int rightId) {
		// The public addTabs sets its own ids, which these setId calls then replace, keeping the
		// left tab at child 0 and the right at child 1.
		RadioGroup tabs = addTabs("", "");
		tabs.getChildAt(0).setId(leftId);
		tabs.getChildAt(1).setId(rightId);
	}

	/**
	 * Needs the matching show call first; with no view under either id, findViewById returns null
	 * and the setText call throws.
	 */
	private void setTabTexts(int leftId, int rightId, String left, String right) {
		((Button) findViewById(leftId)).setText(left);
		((Button) findViewById(rightId)).setText(right);
	}

	/**
	 * Only titleView is cleared besides the views, so setTitle adds a new title afterwards; the
	 * item listener is kept.
	 */
	public final void resetTitleBar() {
		removeAllViews();
		titleView = null;
	}

	/**
	 * A back item in front of the title and a submit item after it.
	 */
	public final void showDefaultItems() {
		ImageButton back = addBackButton();
		back.setId(R.id.catergory);
		// addBackButton appends at the end; moving it to index 0 puts it before every item already
		// in the bar, so a bar holding only a title ends up as back, title, submit.
		removeView(back);
		addView(back, 0);
		// The submit button is a plain text Button, not an icon button, so it gets no fixed size
		// and wraps its text.
		Button submit = new Button(getContext());
		submit.setText(R.string.titlebar_submit);
		submit.setId(R.id.menu_btn);
		addClickableView(submit);
	}

}
