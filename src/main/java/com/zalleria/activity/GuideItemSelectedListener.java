/*
 * Watches the guide gallery's selection. Reaching the blank last page finishes the Guide, and any
 * earlier page updates the indicators and stores position + 1 as currentPosition.
 */
package com.zalleria.activity;

import android.view.View;
import android.widget.AdapterView;

final class GuideItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final Guide guide;
    final GuideAdapter adapter;

    GuideItemSelectedListener(Guide guide, GuideAdapter adapter) {
        this.guide = guide;
        this.adapter = adapter;
    }

    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // With six images getCount is 7, so selecting position 6 finishes the Guide. Selecting
        // position 2 stores currentPosition 3.
        if (position >= this.adapter.getCount() - 1) {
            this.guide.finish();
        } else {
            this.guide.updateIndicators(position);
            this.guide.currentPosition = position + 1;
        }
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
