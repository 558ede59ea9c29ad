package com.galdavia.af;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FloatingViewAndClipboardService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
