// Stand-in for the AdMob SDK's PublisherAdView: the ad SDK is not rebuilt here; a plain view.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

public class PublisherAdView extends View {

	public PublisherAdView(Context context) {
		super(context);
	}
}
