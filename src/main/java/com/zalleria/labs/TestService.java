/*
 * A bare service that does nothing and rejects binding by returning null from onBind.
 */
package com.zalleria.labs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TestService extends Service {

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}
	
	
}
