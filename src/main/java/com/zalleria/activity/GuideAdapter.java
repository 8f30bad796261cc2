/*
 * Gallery adapter for the Guide screen that shows six guide images followed by one blank page.
 * GuideItemSelectedListener treats reaching that blank page as the signal to finish.
 */
package com.zalleria.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalleria.R;

public final class GuideAdapter
  extends BaseAdapter
{
  private int[] iconIds;
  Context context;
  
  public GuideAdapter(Guide guide,Context context)
  {
	this.guide = guide;
    this.context = context;
  }
  
  /**
   * This must run before the adapter is used, because getCount and getView read iconIds and fail
   * while it is null.
   */
  public final void loadIcons()
  {
    this.iconIds = new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4, R.drawable.guide_5, R.drawable.guide_6 };
  }
  
  @Override
public final int getCount()
  {
    // One extra empty page after the last guide image
    return this.iconIds.length + 1;
  }
  
  @Override
public final Object getItem(int position)
  {
    return Integer.valueOf(position);
  }
  
  @Override
public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Positions 0 to 5 get a new full-size image each time and ignore convertView. Position 6 gets
    // an empty View built on the Guide context.
    if (position < this.iconIds.length)
    {
      ImageView imageView = new ImageView(this.context);
      imageView.setImageResource(this.iconIds[position]);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
      return imageView;
    }
    return new View(this.guide);
  }
  
  final Guide guide;
}
