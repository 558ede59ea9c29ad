// Stand-in for com.google.android.gms.vision.text.Text (play-services-vision): recognised text with its box and
// its parts (a block's lines, a line's words).
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public abstract class Text {
	public String value;
	public Rect boundingBox;
	public List<Text> components = new ArrayList<>();

	public String getValue() {
		return value;
	}

	public List<? extends Text> getComponents() {
		return components;
	}

	public Rect getBoundingBox() {
		return boundingBox;
	}
}
