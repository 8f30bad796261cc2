/*
 * Caches the four child views of one merchant row so that MoreBusinessesJobAdapter looks them up
 * only when it inflates the row.
 */
package com.zalleria.func.cardbag;

import android.widget.ImageButton;
import android.widget.TextView;

import com.zalleria.ui.widget.AsyncImageView;

/**
 * 
 * <pre>
 * < 商家列表holder >
 * </pre>
 */
final class JobViewHolder  {
  
    TextView nameView;
    TextView infoView;
    AsyncImageView imageView;
    ImageButton actionButton;


}
