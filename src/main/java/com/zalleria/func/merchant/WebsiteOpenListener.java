/*
 * Dialog button handler that opens the merchant detail's website text in a browser and then
 * dismisses the dialog, even when opening fails.
 */
package com.zalleria.func.merchant;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

final class WebsiteOpenListener implements DialogInterface.OnClickListener {
	final MerchantDetail detail;
	WebsiteOpenListener(MerchantDetail detail){
		super();
		this.detail = detail;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any exception, for example when no activity can show the URL, is swallowed so the
		// dismiss below still runs.
		try {
			String url = detail.websiteText.getText().toString();
			
			if (!TextUtils.isEmpty(url)) {
				if (!url.contains("http"))
					url = "http://"+url;
				// 调用系统自带的浏览器打开网页
				detail.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		} catch (Exception e) {
		}
		
		dialog.dismiss();
	}
}
