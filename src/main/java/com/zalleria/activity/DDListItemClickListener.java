/*
 * Item click handler for a DDListActivity list: every click, whatever its position or id, just
 * runs the activity's static prepareList.
 */
package com.zalleria.activity;

import android.view.View;
import android.widget.AdapterView;

final class DDListItemClickListener implements AdapterView.OnItemClickListener {
    final DDListActivity activity;

    DDListItemClickListener(DDListActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DDListActivity.prepareList();
    }
}
