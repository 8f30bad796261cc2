/*
 * Caches the four child views of one card_grid_cell view.
 */
package com.zalleria.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalleria.ui.widget.AsyncImageView;

final class MerchantCardHolder {

	AsyncImageView logo;
	TextView name;
	TextView hintText;
	ImageView addedIcon;
}
