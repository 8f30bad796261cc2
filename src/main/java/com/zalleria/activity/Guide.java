/*
 * Guide screen with a home button that closes it and an image gallery marked by six dot
 * indicators. onCreate builds the title bar, adds six dots whose view ids are 0 to 5, and installs
 * a GuideAdapter and a selection listener on the gallery. updateIndicators repaints the dots near
 * a position and marks that position's dot as current.
 */
package com.zalleria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalleria.R;
import com.zalleria.ui.widget.MyGallery;
import com.zalleria.ui.widget.TitleBarItemListener;

public class Guide extends BaseActivity implements TitleBarItemListener {

    private MyGallery gallery;
    private LinearLayout indicatorLayout;

    private ImageView dot;
    private ImageView selectedDot;
    int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitleBar(R.layout.guide_layout);
        getTitleBar().setListener(this);
        getTitleBar().addHomeButton();
        getTitleBar().addTitle(R.string.guide_title);
        getTitleBar().addSpacer();
        
        gallery = (MyGallery) findViewById(R.id.image_gallery);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
        selectedDot = new ImageView(this);
        selectedDot.setBackgroundResource(R.drawable.dian_cur);
        for (int i = 0; i < 6; i++) {
            dot = new ImageView(this);
            // The dot's id equals its page position, which lets updateIndicators look it up with
            // findViewById.
            dot.setId(i);
            dot.setScaleType(ImageView.ScaleType.CENTER);
            dot.setBackgroundResource(R.drawable.dian);
            indicatorLayout.addView(dot);
        }
        
        GuideAdapter adapter = new GuideAdapter(this, this);
        adapter.loadIcons();
        adapter.notifyDataSetChanged();
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(new GuideItemSelectedListener(this, adapter));

    }

    /**
     * Resets nearby dots to the plain image, then marks position itself; with 6 items and position
     * 2 it resets dots 1, 0 and 3 and then marks 2. Position must be a valid dot id, or
     * findViewById returns null.
     */
    final void updateIndicators(int position) {
        if (position > 0) {
            View indicator = indicatorLayout.findViewById(position - 1);
            indicator.setBackgroundResource(R.drawable.dian);
        }
        if (position > 1) {
            View indicator = indicatorLayout.findViewById(position - 2);
            indicator.setBackgroundResource(R.drawable.dian);
        }
        if (position > 3) {
            View indicator = indicatorLayout.findViewById(position - 3);
            indicator.setBackgroundResource(R.drawable.dian);
        }
        if (position < gallery.getAdapter().getCount() - 2) {
            View indicator = indicatorLayout.findViewById(position + 1);
            indicator.setBackgroundResource(R.drawable.dian);
        }
        View indicator = indicatorLayout.findViewById(position);
        indicator.setBackgroundResource(R.drawable.dian_cur);
    }

    @Override
    public void onTitleBarItemClick(View itemView) {
        // Only the home button is handled, and it closes the guide.
        switch (itemView.getId()) {
        // 返回按钮
        case R.id.btn_header_titlebar_home:
            finish();
            break;
        default:
            break;
        }

    }

}
