/*
 * Handles the confirm button of the map dialog by opening a Google Maps query URL for the shop at
 * the parent's position. The URL carries the shop's latitude, longitude and name, with zoom level
 * 21, and is started as an ACTION_VIEW intent from the parent's activity.
 */
package com.zalleria.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalleria.entity.Shop;

/**
 * Description: 确定查看地图监听器
 * 
 */
final class MapConfirmListener implements DialogInterface.OnClickListener {
	
	final ShopMapListener parent;
	
	MapConfirmListener(final ShopMapListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Activity activity = this.parent.activity;
		Shop shop = this.parent.adapter.shops.get(this.parent.position);
		String name = shop.getName();
		Uri uri = Uri.parse("http://maps.google.com/maps?q="
				+ shop.getLat() + ","
				+ shop.getLng() + "("
				+ name + ")&z=21&cbp=1");
		activity.startActivity(new Intent(
				Intent.ACTION_VIEW, uri));
	}

}
