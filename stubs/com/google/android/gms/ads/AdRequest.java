/*
 * Stand-in for the Google Mobile Ads AdRequest, which no registry here serves: an empty request
 * that the AdView stand-in takes.
 */
package com.google.android.gms.ads;

public class AdRequest {
	/**
	 * Unlike the real Builder, this one offers no options such as keywords.
	 */
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
