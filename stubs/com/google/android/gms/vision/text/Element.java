// Stand-in for com.google.android.gms.vision.text.Element (play-services-vision): one recognised word.
package com.google.android.gms.vision.text;

public class Element extends Text {
}
