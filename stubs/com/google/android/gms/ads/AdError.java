// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve.
package com.google.android.gms.ads;

/**
 * Only public fields here; the real class exposes them through getCode() and getMessage().
 */
public class AdError {
	public int code;
	public String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
