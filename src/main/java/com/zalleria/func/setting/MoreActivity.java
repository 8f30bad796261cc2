/*
 * Menu screen: onCreate binds each row to onClick, which opens other screens by class or by intent
 * action, asks before clearing the cache, and closes on back. clearCache empties the in-memory
 * image cache and walks the storage folder through clearCacheDir. The city name from GlobalBuffer
 * is shown on create and again on every resume. A result 1 from request 16 is passed up to the
 * caller and closes the screen.
 */
package com.zalleria.func.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.activity.Guide;
import com.zalleria.helper.MessageHelper;

import java.io.File;
import java.util.Calendar;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private TextView infoView;

	/**
	 * Set by showProgressDialog; each call builds a new dialog and overwrites this reference.
	 */
	ProgressDialog progressDialog;

	/**
	 * Clears the images held in memory and the ".zalleria" folder under external storage; a
	 * SecurityException from storage access is caught so the screen stays open.
	 */
	static void clearCache(MoreActivity activity) {
		// The external storage root is joined with the folder name; for example, a root of /sdcard
		// gives /sdcard/.zalleria.
		String cachePath = Environment.getExternalStorageDirectory() + "/.zalleria";
		try {
			// The memory cache is cleared first, so it is emptied even if the folder walk then
			// throws.
			GlobalBuffer.getImageCache().clear();
			activity.clearCacheDir(cachePath);
		} catch (SecurityException e) {
			e.getMessage();
		}
	}

	static void showProgressDialog(MoreActivity activity, String message) {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(message);
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
	}

	/**
	 * Deletes the files directly in filePath and recurses into each subdirectory whose
	 * last-modified time is before this call began; the subdirectories themselves are left in
	 * place. Returns true when this level has at least one subdirectory, and false for a missing
	 * path, a plain file or a folder with only files. Example: with a.jpg and a folder img inside,
	 * a.jpg is deleted, img is walked, and the result is true.
	 */
	private boolean clearCacheDir(String filePath) {
		Calendar cal = Calendar.getInstance();
		File file = new File(filePath);
		boolean flag = false;
		if (file.exists() && file.isDirectory()) {
			String tempList[] = file.list();
			for (int i = 0; i < tempList.length; i++) {
				File temp = null;
				// The separator is added only when filePath lacks a trailing one, so "/x/" and
				// "/x" both give "/x/name".
				if (filePath.endsWith(File.separator))
					temp = new File(filePath + tempList[i]);
				else
					temp = new File(filePath + File.separator + tempList[i]);
				if (temp.isFile())
					temp.delete();
				if (temp.isDirectory()) {
					String newDir = filePath + "/" + tempList[i];
					// cal is read at entry, so any folder changed before this call qualifies; each
					// recursive call reads its own time.
					if (temp.lastModified() < (cal.getTime()).getTime()) {
						clearCacheDir(newDir);
					}
					flag = true;
				}
			}
		}

		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only result 1 passes the result on and closes this screen; any other result leaves it
		// open.
		case 16:
			if (resultCode == 1) {
				setResult(1);
				MoreActivity.this.finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more_back: {
			this.finish();
			break;
		}

		case R.id.more_city_switch: {
			// City switch and feedback are opened by action string, so they go to whichever
			// activity declares that action.
			startActivity(new Intent("zalleria_more_cityswitch"));
			break;
		}

		case R.id.more_clear_cache: {
			AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
			// Asks "Clear cache? Are you sure you want to clear cached data?"; only the confirm
			// button gets ClearCacheListener, while cancel just closes the dialog.
			builder.setTitle("清空缓存").setMessage("您确定要清空缓存数据？").setPositiveButton("确定", new ClearCacheListener(this)).setNegativeButton("取消",
					null).show();

			break;
		}
		case R.id.more_feedback: {

			startActivity(new Intent("zalleria_more_feedback"));

			break;
		}
		case R.id.more_services: {
			MessageHelper.openActivity(this, Services.class);
			break;
		}
		case R.id.more_help: {
			MessageHelper.openActivity(this, Help.class);
			break;
		}
		case R.id.more_account: {
			MessageHelper.openActivity(this, Account.class);
			break;
		}
		case R.id.more_forget_pwd: {
			MessageHelper.openActivity(this, ForgetPwd.class);
			break;
		}
		case R.id.more_umeng_app: {
			MessageHelper.openActivity(this, UmengApp.class);
			break;
		}
		case R.id.more_about: {
			MessageHelper.openActivity(this, About.class);
			break;
		}
		case R.id.more_welcome: {
			MessageHelper.openActivity(this, Guide.class);
			break;
		}
		case R.id.more_tuisong: {
			Intent intent = new Intent();
			// Opened with an explicit intent instead of MessageHelper.openActivity.
			intent.setClass(this, TuiSong.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		findViewById(R.id.more_back).setOnClickListener(this);
		findViewById(R.id.more_city_switch).setOnClickListener(this);
		findViewById(R.id.more_clear_cache).setOnClickListener(this);

		findViewById(R.id.more_tuisong).setOnClickListener(this);
		findViewById(R.id.more_services).setOnClickListener(this);
		findViewById(R.id.more_help).setOnClickListener(this);
		findViewById(R.id.more_feedback).setOnClickListener(this);
		findViewById(R.id.more_welcome).setOnClickListener(this);
		findViewById(R.id.more_about).setOnClickListener(this);
		findViewById(R.id.more_account).setOnClickListener(this);
		findViewById(R.id.more_forget_pwd).setOnClickListener(this);
		findViewById(R.id.more_umeng_app).setOnClickListener(this);

		infoView = (TextView) this.findViewById(R.id.more_cityName_tv);

		infoView.setText(GlobalBuffer.cityName);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume, so a city changed while another screen was on top shows on
		// return.
		infoView = (TextView) this.findViewById(R.id.more_cityName_tv);

		infoView.setText(GlobalBuffer.cityName);
	}

}
