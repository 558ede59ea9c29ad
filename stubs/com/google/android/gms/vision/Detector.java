// Stand-in for com.google.android.gms.vision.Detector (play-services-vision): turns a Frame into detected items;
// live results go to the Processor set on it.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
	public Processor<T> processor;

	public abstract SparseArray<T> detect(Frame frame);

	public void setProcessor(Processor<T> processor) {
		this.processor = processor;
	}

	public void release() {
		if (processor != null) {
			processor.release();
		}
		processor = null;
	}

	public interface Processor<T> {
		void release();

		void receiveDetections(Detections<T> detections);
	}

	public static class Detections<T> {
		public SparseArray<T> detectedItems;

		public Detections(SparseArray<T> detectedItems) {
			this.detectedItems = detectedItems;
		}

		public SparseArray<T> getDetectedItems() {
			return detectedItems;
		}
	}
}
