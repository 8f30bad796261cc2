/*
 * Adds a catalog named by the dialog's text field when its button is pressed. It then reloads
 * CatalogManager's list from cardStore and refreshes the adapter. An empty name only shows a
 * warning toast.
 */
package com.zalleria.func.card;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.zalleria.R;
import com.zalleria.entity.Catalog;
import com.zalleria.helper.MessageHelper;

/**
 * 分组添加监听器
 */
final class CatalogAddListener implements DialogInterface.OnClickListener {
    final CatalogManager manager;
    final EditText text;

    CatalogAddListener(CatalogManager manager, EditText text) {
        this.manager = manager;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Editable ed = text.getText();
        // TextUtils.isEmpty only rejects null or zero length, so a name made of spaces still
        // passes.
        if (!TextUtils.isEmpty(ed.toString())) {
            manager.cardStore.addCatalog(new Catalog(ed.toString()));
            MessageHelper.showToast(manager.getApplicationContext(), (R.string.add_category_success));

            // The list is fetched again from cardStore after releaseCatalogs, so the adapter shows
            // the new entry, and sortChanged records that the catalogs changed.
            manager.releaseCatalogs();
            manager.catalogs = manager.cardStore.getActiveCatalogs();
            manager.catalogAdapter.setCatalogs(manager.catalogs);
            manager.catalogAdapter.notifyDataSetChanged();
            CatalogManager.sortChanged = true;
        } else {
            MessageHelper.showToast(manager.getApplicationContext(), (R.string.empty_category_name));
        }
    }
}
