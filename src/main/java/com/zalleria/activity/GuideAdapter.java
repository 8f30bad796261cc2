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
  
  public GuideAdapter(Guide paramContext,Context context)
  {
	this.guide = paramContext;
    this.context = context;
  }
  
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
public final Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }
  
  @Override
public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramInt < this.iconIds.length)
    {
      ImageView localImageView = new ImageView(this.context);
      localImageView.setImageResource(this.iconIds[paramInt]);
      localImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      localImageView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
      return localImageView;
    }
    return new View(this.guide);
  }
  
  final Guide guide;
}
