/*
 * Applies a server picked from a list dialog: the choice index is saved under "server" in
 * preferences and picks the base URL from AppConstants.serverUrls at once, so which must be a
 * valid index into that array.
 */
package com.zalleria.activity;

import android.content.DialogInterface;

import com.zalleria.GlobalBuffer;
import com.zalleria.helper.AppPreferences;
import com.zalleria.util.AppConstants;

final class ServerChoiceListener implements DialogInterface.OnClickListener {
    final MainMenuItemClickListener listener;

    ServerChoiceListener(MainMenuItemClickListener listener) {
        this.listener = listener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences.getInstance().putInt("server", which);
        GlobalBuffer.serviceUrl = AppConstants.serverUrls[which];
        dialog.dismiss();
    }
}
