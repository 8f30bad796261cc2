/*
 * Feeds FeaturedCard's featuredCards list into a grid of image tiles. It reads the list through
 * the activity on each call, so getCount and getView always reflect its current contents.
 */
package com.zalleria.func.cardbag;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalleria.R;
import com.zalleria.ui.widget.AsyncImageView;

/**
 * 
 * <pre>
 * < Featured Card 的 Adapter >
 * </pre>
 */
final class FeaturedCardAdapter extends BaseAdapter {
    /**
     * Supplies both the card list and the inflater; context is used only to load the placeholder
     * drawable.
     */
    final FeaturedCard featuredCard;
    Context context;

    public FeaturedCardAdapter(FeaturedCard featuredCard, Context mcontext) {
        this.featuredCard = featuredCard;
        context = mcontext;
    }

    @Override
    public final int getCount() {
        return featuredCard.featuredCards.size();
    }

    @Override
    public final Object getItem(int position) {
        return featuredCard.featuredCards.get(position);
    }

    /**
     * Item ids are just positions, so they change whenever the list is reordered.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a tile only when no recycled view is passed in. The image view is looked up again
     * on every call, since no holder is used. A card with a null or empty background URL gets the
     * default placeholder; otherwise the image view is pointed at that URL.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = featuredCard.inflater.inflate(R.layout.marquee_item_view, null);
        }
        AsyncImageView image = (AsyncImageView) convertView.findViewById(R.id.featured_image);

        if (TextUtils.isEmpty(featuredCard.featuredCards.get(position).getBgUrl())) {

            image.setPlaceholderDrawable(context.getResources().getDrawable(R.drawable.cardbg_default_minimal));
        } else {

            image.setUrl(featuredCard.featuredCards.get(position).getBgUrl());

        }
        return convertView;
    }
}
