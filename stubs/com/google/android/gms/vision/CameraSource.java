// Stand-in for com.google.android.gms.vision.CameraSource (play-services-vision). The camera is a device this host
// does not have: start() shows no preview and the Camera field (read by reflection in OCRDepActivity) stays null.
package com.google.android.gms.vision;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
	private Camera camera;

	public void start(SurfaceHolder holder) throws IOException {
	}

	public void stop() {
	}

	/**
	 * Empty here; the library would stop the camera and free it.
	 */
	public void release() {
	}

	public static class Builder {
		public Builder(Context context, Detector<?> detector) {
		}

		public Builder setRequestedPreviewSize(int width, int height) {
			return this;
		}

		public Builder setAutoFocusEnabled(boolean enabled) {
			return this;
		}

		public CameraSource build() {
			return new CameraSource();
		}
	}
}
