/*
 * Shows a list of MoreBusinessesJob entries as rows with a name, a text line and a logo. getView
 * reuses row views through a JobViewHolder stored as the view's tag, so child lookups happen only
 * when a row is first inflated. The list is kept by reference from the constructor, so the caller
 * must call notifyDataSetChanged after changing it.
 */
package com.zalleria.func.cardbag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.task.ImageCache;
import com.zalleria.ui.widget.AsyncImageView;

import java.util.ArrayList;

public final class MoreBusinessesJobAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports 0; getItem and getView assume it is not null.
     */
    private ArrayList<MoreBusinessesJob> jobs;
    private ImageCache helper;
    

    public MoreBusinessesJobAdapter(Context context, ArrayList<MoreBusinessesJob> jobs) {
        this.context = context;
        this.jobs = jobs;
    }

    @Override
    public final int getCount() {

        return jobs != null ? jobs.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return jobs.get(position);
    }

    @Override
    public final long getItemId(int position) {

        return position;
    }
 

    /**
     * On a new row this inflates the layout, fills a holder and tags the view with it. A recycled
     * row yields its holder through getTag. Every row then gets its name, text and image set
     * again, so nothing from the earlier item stays.
     */
    @Override
    public  final View getView(int position, View convertView, ViewGroup parent) {
        JobViewHolder cardHolder;
        helper = new ImageCache();

        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_businesses_item,
                    null);

            cardHolder = new JobViewHolder();

            cardHolder.actionButton = (ImageButton) convertView.findViewById(R.id.action_button);
            cardHolder.infoView = (TextView) convertView.findViewById(R.id.info_view);

            cardHolder.nameView = (TextView) convertView.findViewById(R.id.merchant_name);
            cardHolder.imageView = (AsyncImageView) convertView.findViewById(R.id.card_image);
            convertView.setTag(cardHolder);
        } else {
            cardHolder = (JobViewHolder) convertView.getTag();

        }

        

        MoreBusinessesJob moreBusinessesJob = jobs.get(position);

        String merName =moreBusinessesJob.getMername();
        // Names longer than 12 characters are cut to their first 11 plus "...". A 15-character
        // name shows as 14 characters, and a 12-character name shows whole. Names from parseList
        // are never null, because optString gives "".
        if (merName.length() > 12) {
            merName = merName.substring(0, 11);
            cardHolder.nameView.setText(merName + "...");

        } else {

            cardHolder.nameView.setText(moreBusinessesJob.getMername());

        }
      
        // The merchant text is shown after a "|" separator.
        cardHolder.infoView.setText("|" + moreBusinessesJob.getMertext());
        String imgUrl = moreBusinessesJob.getCardurl();
        
           // The URL is the weburl prefix joined to the logo path by parseList.
           cardHolder.imageView.setUrl(imgUrl);
	      
    	
        return convertView;
    }
}
