/*
 * Opens the card application screen for MoreBusinesses' current merchant, with an "isapply" flag
 * chosen from the tapped dialog item and the importType passed in at construction.
 */
package com.zalleria.func.cardbag;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 
 * <pre>
 * < 申请卡片对话框的选择事件 >
 * </pre>
 */
final class MoreBusinessesApplyListener implements DialogInterface.OnClickListener {
    final MoreBusinesses businesses;
    /**
     * Set by whoever builds the dialog; it matters only when the first dialog item is chosen.
     */
    final int importType;

    MoreBusinessesApplyListener(MoreBusinesses businesses, int importType) {
        this.businesses = businesses;
        this.importType = importType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent("zalleria_apply_card");
        intent.putExtra("merno", businesses.merchantNo);
        intent.putExtra("userCardId", "0");
        intent.putExtra("isAdd", true);
        // Example: importType 2 or 3 with item 0 gives isapply true, and importType 1 with item 0 gives
        // false. Item 1 gives false whatever the importType. Any other item, or an importType outside 1 to 3
        // with item 0, leaves isapply unset.
        if (which == 0) {

            if (importType == 1) {
                intent.putExtra("isapply", false);
            }
            if (importType == 2) {
                intent.putExtra("isapply", true);
            }
            if (importType == 3) {
                intent.putExtra("isapply", true);
            }
        }
        if (which == 1) {
            intent.putExtra("isapply", false);
        }
        // Request code 115 routes the outcome back to MoreBusinesses. The dialog is dismissed only
        // after the activity has been started.
        businesses.startActivityForResult(intent, 115);

        dialog.dismiss();
    }
}
