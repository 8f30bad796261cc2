/*
 * Lists a merchant's shops with name, address, phone and an approximate distance, plus call and
 * map buttons. Each button gets a fresh ShopCallListener or ShopMapListener holding this adapter
 * and the row position; those open a confirmation dialog whose confirm listener reads the shop
 * back from this adapter's shops list at that position. The constructor's context is used both for
 * dialogs and, cast to Activity, for starting calls and map intents, so it must be an Activity.
 */
package com.zalleria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.Shop;

import java.util.ArrayList;

/**
 * Description: 店铺适配器
 * 
 */
public final class ShopAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	/**
	 * Package-visible so the confirm listeners look the shop up when the button is pressed, not
	 * when the row was bound.
	 */
	ArrayList<Shop> shops = null;
	
	private String distanceUnit;
	private String kilometerUnit;

	public ShopAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Unit strings are read once here and appended after the distance number.
		this.distanceUnit = context.getString(R.string.general_distance_unit_in_meters);
		this.kilometerUnit = context.getString(R.string.general_distance_unit_in_kilometers);
	}

	public void setShops(ArrayList<Shop> shops) {
		this.shops = shops;
	}

	@Override
	public int getCount() {
		return (shops == null) ? 0 : shops.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Shop.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 各各商店具体内容
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no inflater, convertView is returned unchanged, which is null on a first bind.
		if (this.inflater != null) {
			ShopViewHolder holder;
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.onsale_merchant_detailed_content_list, null);
				holder = new ShopViewHolder();
				holder.shopName = (TextView) convertView
						.findViewById(R.id.merchantNameText);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distanceText);
				// 详细地址
				holder.address = (TextView) convertView
						.findViewById(R.id.onsaleMerchantAddrText);
				// 联系电话
				holder.phone = (TextView) convertView
						.findViewById(R.id.onsaleMerchantPhoneNumText);

				holder.mapLayout = (RelativeLayout) convertView
						.findViewById(R.id.toMapLayout);
				holder.callLayout = (RelativeLayout) convertView
						.findViewById(R.id.toCallLayout);

				convertView.setTag(holder);
			} else {
				holder = (ShopViewHolder) convertView.getTag();
			}
			RelativeLayout mapLayout = holder.mapLayout;
			RelativeLayout callLayout = holder.callLayout;
			mapLayout.setBackgroundResource(R.drawable.onsale_merchant_map_btn);
			callLayout
					.setBackgroundResource(R.drawable.onsale_merchant_call_btn);
			String title = shops.get(position).getName();

			// Throws ClassCastException unless the adapter was built with an Activity context.
			final Activity activity = (Activity) context;
			// 拨打电话
			if (!TextUtils.isEmpty(shops.get(position).getPhone())) {
				holder.callLayout.setOnClickListener(new ShopCallListener(this,
						title, activity, position));
			} else {
				// Clearing the listener matters because a recycled row may still hold one from a
				// shop that had a phone number.
				holder.callLayout.setOnClickListener(null);
			}
			// 去地图
			if (!TextUtils.isEmpty(shops.get(position).getLat())
					&& !TextUtils.isEmpty(shops.get(position).getLng())) {
				holder.mapLayout.setOnClickListener(new ShopMapListener(this,
						title, activity, position));
			} else {
				// Same reset for the map button when either coordinate is empty.
				holder.mapLayout.setOnClickListener(null);
			}

			if (shops.get(position) != null) {

				holder.shopName.setText(shops.get(position).getName());
				holder.address.setText(context
						.getString(R.string.general_merchant_title_address)
						+ shops.get(position).getAddr());
				holder.phone.setText(context
						.getString(R.string.general_merchant_title_phone)
						+ shops.get(position).getPhone());

				int distance = shops.get(position).getDistance();

				// A distance of exactly 0 hides the label; any other value shows it.
				if (shops.get(position).getDistance() == 0) {
					holder.distance.setVisibility(View.GONE);
				} else {
					holder.distance.setVisibility(View.VISIBLE);
				}

				if (distance > 0) {
					if (distance < 1000) {// <1000
						// Under 1000 the raw value is shown, so 350 gives "<350" followed by
						// distanceUnit.
						holder.distance.setText("<"
								+ shops.get(position).getDistance() + " "
								+ distanceUnit);
					} else {
						// Whole kilometres are rounded up to keep the "<" prefix true; for example,
						// 2500 shows "<3" km.
						holder.distance.setText("<"
								+ (shops.get(position).getDistance() + 999) / 1000 + " "
								+ kilometerUnit);
					}

				}

			}
		}
		return convertView;

	}
}
