// Stand-in for com.google.android.gms.vision.text.Line (play-services-vision): one line of a TextBlock; its components
// are Elements.
package com.google.android.gms.vision.text;

public class Line extends Text {
}
