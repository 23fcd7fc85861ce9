/*
 * Stand-in for the Google Mobile Ads AdView, which no registry here serves. It fetches no ad:
 * loading a request shows a plain placeholder slot in its place.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unlike the real AdView, which fetches an ad over the network, this stub only shows
	 * placeholder text.
	 */
	public void loadAd(AdRequest request) {
		setText("Reklama");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}
}
