/*
 * Caches, for one merchant_grid_item row, the container, logo, events label, name and card icon of
 * each of its three cells; the numeric suffix names the cell.
 */
package com.zalleria.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.ui.widget.AsyncImageView;

final class MerchantGridHolder {

	RelativeLayout cell1;
	RelativeLayout cell2;
	RelativeLayout cell3;

	AsyncImageView logo1;
	AsyncImageView logo2;
	AsyncImageView logo3;

	TextView eventsLabel1;
	TextView eventsLabel2;
	TextView eventsLabel3;

	TextView name1;
	TextView name2;
	TextView name3;

	ImageView cardIcon1;
	ImageView cardIcon2;
	ImageView cardIcon3;
}
