/*
 * Handles the positive button of the logout prompt: it drops the stored login state, token and
 * HTTP cookie, then wipes the local database while a progress dialog shows. On success it closes
 * the person-center screen and the dialog; on failure it only shows an error toast.
 */
package com.zalleria.func.personcenter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.Http;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {

	final MainPersonCenter mainActivity;
	
	LogoutConfirmListener(MainPersonCenter mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The login flag, token and cookie are cleared before the database wipe, so the session is
		// gone even if the wipe fails.
		AppPreferences.getInstance().setLogin(false);
		AppPreferences.getInstance().setToken(null);
		Http.cookie = "";

		// Shows the removing-progress dialog that the success branch later cancels through the
		// activity's progressDialog field.
		MainPersonCenter.showRemovingProgress(mainActivity);
		// 清空数据库数据
		boolean flag = LocalDatabase.getInstance().clearAllData();
		// clearAllData reports success as a boolean; only a true result closes the screen.
		if (flag) {
			mainActivity.progressDialog.cancel();
			Toast.makeText(mainActivity, "注销成功!", 500).show();
			// 注销成功后，关闭用户中心
			mainActivity.finish();
			dialog.dismiss();
		} else {
			// The prompt is left open on failure, so the user can press confirm again and retry
			// the wipe.
			Toast.makeText(mainActivity, "删除数据发生异常，请重试!", 500).show();
		}
	}

}
