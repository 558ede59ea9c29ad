// Stand-in for com.google.android.gms.vision.text.TextBlock (play-services-vision): a block of recognised text; its
// components are Lines.
package com.google.android.gms.vision.text;

public class TextBlock extends Text {
}
