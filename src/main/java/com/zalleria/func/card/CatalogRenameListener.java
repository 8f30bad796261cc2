/*
 * Renames the catalog at the context-menu row to the text entered in the dialog. It then reloads
 * the active catalogs from cardStore and refreshes the adapter. An empty name shows a warning
 * toast instead.
 */
package com.zalleria.func.card;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zalleria.R;
import com.zalleria.helper.MessageHelper;

/**
 * 重命名监听器
 */
final class CatalogRenameListener implements DialogInterface.OnClickListener {
    final CatalogManager manager;
    final AdapterView.AdapterContextMenuInfo info;
    final EditText text;

    CatalogRenameListener(CatalogManager manager, EditText text, AdapterView.AdapterContextMenuInfo info) {
        this.manager = manager;
        this.text = text;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Editable ed = text.getText();
        if (!TextUtils.isEmpty(ed.toString())) {
            // info.position indexes manager.catalogs, so that list must still match the rows that
            // were shown when the context menu opened.
            manager.cardStore.renameCatalog(manager.catalogs.get(info.position), ed.toString());
            MessageHelper.showToast(manager.getApplicationContext(), (R.string.rename_category_success));

            // The list is fetched again after the rename so the adapter shows the new name, and
            // sortChanged marks that the catalogs changed.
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
