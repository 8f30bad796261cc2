/*
 * Renders merchants as card_grid_cell views, caching the logo, name, hint text and added icon in a
 * MerchantCardHolder on each view's tag. A merchant whose id is -1 or -2 is drawn as a disabled
 * hint cell showing only its name. Any other merchant shows its logo, its name and, when added, a
 * marker. Cells are recycled between both kinds, so each branch sets every child's visibility, the
 * background and the enabled state.
 */
package com.zalleria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.Merchant;
import com.zalleria.ui.widget.AsyncImageView;

import java.util.ArrayList;

public final class MerchantCardAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Merchant> merchants = null;
	private Context context;
	
	public MerchantCardAdapter(Context context, ArrayList<Merchant> merchants) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.merchants = merchants;
	}
	
	@Override
	public int getCount() {
		return merchants == null ? 0 : merchants.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Merchant.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MerchantCardHolder holder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.card_grid_cell, null);

			holder = new MerchantCardHolder();
			holder.logo = (AsyncImageView) convertView.findViewById(R.id.logo);
			holder.name = (TextView) convertView.findViewById(R.id.itemName);
			holder.hintText = (TextView) convertView.findViewById(R.id.hint);
			
			holder.addedIcon = (ImageView) convertView.findViewById(R.id.addedIcon);
			
			convertView.setTag(holder);
		} else {
			holder = (MerchantCardHolder) convertView.getTag();
		}
		
		if (merchants != null) {
			
			// ids -1 and -2 mark hint rows instead of merchants
			switch(merchants.get(position).getId()) {
			case -1:
			case -2:
				
				// Hides the merchant children and the added icon that a recycled merchant cell may
				// still be showing.
				holder.logo.setVisibility(View.GONE);
				holder.name.setVisibility(View.GONE);
				holder.addedIcon.setVisibility(View.GONE);
				
				holder.hintText.setVisibility(View.VISIBLE);
				holder.hintText.setText(merchants.get(position).getName());
				
				// Hint cells get the disabled_cell colour as their background.
				convertView.setBackgroundResource(R.color.disabled_cell);
				
				// The default branch sets this back to true when the view is reused for a real
				// merchant.
				convertView.setEnabled(false);
				
				break;
			default:
				
				// Restores the children that a recycled hint cell had hidden.
				holder.logo.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.VISIBLE);
				
				if (merchants.get(position).isAdded()) {
					
					holder.addedIcon.setVisibility(View.VISIBLE);
				} else {
					holder.addedIcon.setVisibility(View.GONE);
				}
				
				// Hides the hint text left from a recycled hint cell.
				holder.hintText.setVisibility(View.GONE);
				
				holder.logo.setImageUrl(merchants.get(position).getLogo());
				holder.name.setText(merchants.get(position).getName());
				
				// Resets the background, since a recycled hint cell still carries the
				// disabled_cell colour.
				convertView.setBackgroundResource(R.drawable.card_grid_cell_bg);
				
				convertView.setEnabled(true);
				
				break;
			}
		}		
		
		return convertView;
	}
}
