/*
 * Feeds NearCard's filteredCards into a grid of image tiles. It reads the list through the
 * activity on each call, so it always reflects the latest refreshList result.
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
 * < 周边卡包的 Adapter >
 * </pre>
 */
final class NearCardAdapter extends BaseAdapter {
    final NearCard nearCard;
    Context context;

    public NearCardAdapter(NearCard nearCard, Context mcontext) {
        this.nearCard = nearCard;
        context = mcontext;
    }

    /**
     * refreshList attaches this adapter only when filteredCards is non-empty, so the list is not
     * null here.
     */
    @Override
    public final int getCount() {
        return nearCard.filteredCards.size();
    }

    @Override
    public final Object getItem(int position) {
        return nearCard.filteredCards.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a tile only when no recycled view is passed in. A card with a null or empty
     * background URL gets the default placeholder drawable; otherwise the image view loads that
     * URL.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = nearCard.inflater.inflate(R.layout.marquee_item_view, null);
        }
        AsyncImageView image = (AsyncImageView) convertView.findViewById(R.id.featured_image);

        if (TextUtils.isEmpty(nearCard.filteredCards.get(position).getBgUrl())) {
            image.setPlaceholderDrawable(context.getResources().getDrawable(R.drawable.cardbg_default_minimal));
        } else {
            image.setUrl(nearCard.filteredCards.get(position).getBgUrl());
        }
        return convertView;
    }
}
