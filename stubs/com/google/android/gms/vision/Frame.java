// Stand-in for com.google.android.gms.vision.Frame (play-services-vision): the image a Detector looks at.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
	public Bitmap bitmap;

	public static class Builder {
		public Frame frame = new Frame();

		public Builder setBitmap(Bitmap bitmap) {
			frame.bitmap = bitmap;
			return this;
		}

		public Frame build() {
			return frame;
		}
	}
}
