// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which the registry does not serve.
package com.google.android.ump;

public class ConsentRequestParameters {
	public boolean tagForUnderAgeOfConsent;

	public static class Builder {
		public final ConsentRequestParameters params = new ConsentRequestParameters();

		public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
			params.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
			return this;
		}

		public ConsentRequestParameters build() {
			return params;
		}
	}
}
