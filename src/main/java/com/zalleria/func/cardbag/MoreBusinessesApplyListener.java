/*
 * Opens the card application screen for MoreBusinesses' current merchant, with an "isapply" flag
 * chosen from the tapped dialog item and the index passed in at construction.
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
    final int index;

    MoreBusinessesApplyListener(MoreBusinesses businesses, int index) {
        this.businesses = businesses;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {

        Intent intent = new Intent("zalleria_apply_card");
        intent.putExtra("merno", businesses.merchantNo);
        intent.putExtra("userCardId", "0");
        intent.putExtra("isAdd", true);
        // Example: index 2 or 3 with item 0 gives isapply true, and index 1 with item 0 gives
        // false. Item 1 gives false whatever the index. Any other item, or an index outside 1 to 3
        // with item 0, leaves isapply unset.
        if (i == 0) {

            if (index == 1) {
                intent.putExtra("isapply", false);
            }
            if (index == 2) {
                intent.putExtra("isapply", true);
            }
            if (index == 3) {
                intent.putExtra("isapply", true);
            }
        }
        if (i == 1) {
            intent.putExtra("isapply", false);
        }
        // Request code 115 routes the outcome back to MoreBusinesses. The dialog is dismissed only
        // after the activity has been started.
        businesses.startActivityForResult(intent, 115);

        dialoginterface.dismiss();
    }
}
