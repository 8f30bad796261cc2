/*
 * Opens a detail screen for the tapped search result, chosen by the item's type. Merchants and
 * cards open merchant detail by number and name, and events open event detail for a result. Items
 * missing any needed field are ignored.
 */
package com.zalleria.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zalleria.entity.Search_Card;
import com.zalleria.entity.Search_Event;
import com.zalleria.entity.Search_Mer;

final class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchActivity activity;

	SearchItemClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if ((this.activity.resultAdapter.getItem(position) instanceof Search_Mer))
		{
			Search_Mer merchant = (Search_Mer) this.activity.resultAdapter.getItem(position);
			// Both fields must be non-empty. merno is then parsed to int, so a non-numeric value
			// throws NumberFormatException here.
			if ((!TextUtils.isEmpty(merchant.getMerno())) && (!TextUtils.isEmpty(merchant.getMername())))
			{
				Intent intent = new Intent("zalleria_merdetail");
				intent.putExtra("merno", Integer.parseInt(merchant.getMerno()));
				intent.putExtra("mername", merchant.getMername());
                activity.startActivity(intent);
			}
		}
		else if ((this.activity.resultAdapter.getItem(position) instanceof Search_Event))
		{
			// Recorded before the field checks, so it changes even when no detail screen opens.
			this.activity.clickedPosition = position;
			Search_Event event = (Search_Event) this.activity.resultAdapter.getItem(position);
			if ((event.getEid() != 0) && (event.getEtid() != 0)
					&& (!TextUtils.isEmpty(event.getMerlogo())))
			{
				Intent intent = new Intent("zalleria_event_detail");
				intent.putExtra("eventid", event.getEid());
				intent.putExtra("eventtype", event.getEtid());
				intent.putExtra("merlogo", event.getMerlogo());
				// Started for a result under request code 106, which the activity's
				// onActivityResult receives.
				activity.startActivityForResult(intent, 106);
			}
		}
		else if ((this.activity.resultAdapter.getItem(position) instanceof Search_Card))
		{
			Search_Card card = (Search_Card) this.activity.resultAdapter.getItem(position);
			// Cards open the same merchant detail screen as merchants, keyed by the card's
			// merchant number and name.
			if ((!TextUtils.isEmpty(card.getMerno())) && (!TextUtils.isEmpty(card.getMername())))
			{
				Intent intent = new Intent("zalleria_merdetail");
				intent.putExtra("merno", Integer.parseInt(card.getMerno()));
				intent.putExtra("mername", card.getMername());
                activity.startActivity(intent);
			}
		}
	}
}
