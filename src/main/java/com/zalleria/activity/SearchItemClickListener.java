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
			Search_Mer localSearch_Mer = (Search_Mer) this.activity.resultAdapter.getItem(position);
			if ((!TextUtils.isEmpty(localSearch_Mer.getMerno())) && (!TextUtils.isEmpty(localSearch_Mer.getMername())))
			{
				Intent localIntent2 = new Intent("zalleria_merdetail");
				localIntent2.putExtra("merno", Integer.parseInt(localSearch_Mer.getMerno()));
				localIntent2.putExtra("mername", localSearch_Mer.getMername());
                activity.startActivity(localIntent2);
			}
		}
		else if ((this.activity.resultAdapter.getItem(position) instanceof Search_Event))
		{
			this.activity.clickedPosition = position;
			Search_Event localSearch_Event = (Search_Event) this.activity.resultAdapter.getItem(position);
			if ((localSearch_Event.getEid() != 0) && (localSearch_Event.getEtid() != 0)
					&& (!TextUtils.isEmpty(localSearch_Event.getMerlogo())))
			{
				Intent localIntent1 = new Intent("zalleria_event_detail");
				localIntent1.putExtra("eventid", localSearch_Event.getEid());
				localIntent1.putExtra("eventtype", localSearch_Event.getEtid());
				localIntent1.putExtra("merlogo", localSearch_Event.getMerlogo());
				activity.startActivityForResult(localIntent1, 106);
			}
		}
		else if ((this.activity.resultAdapter.getItem(position) instanceof Search_Card))
		{
			Search_Card localSearch_Card = (Search_Card) this.activity.resultAdapter.getItem(position);
			if ((!TextUtils.isEmpty(localSearch_Card.getMerno())) && (!TextUtils.isEmpty(localSearch_Card.getMername())))
			{
				Intent localIntent = new Intent("zalleria_merdetail");
				localIntent.putExtra("merno", Integer.parseInt(localSearch_Card.getMerno()));
				localIntent.putExtra("mername", localSearch_Card.getMername());
                activity.startActivity(localIntent);
			}
		}
	}
}
