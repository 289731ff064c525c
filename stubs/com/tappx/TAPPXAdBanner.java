// Stand-in for the Tappx SDK's TAPPXAdBanner: the ad SDK is not rebuilt here. It shows a plain
// banner view at the top or bottom of the activity and tells the listener onAdLoaded on the main
// looper.
package com.tappx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class TAPPXAdBanner {

	public enum AdPosition { POSITION_TOP, POSITION_BOTTOM }

	public static PublisherAdView ConfigureAndShow(Activity activity, PublisherAdView banner, String adUnitId,
			AdPosition position, boolean autoRefresh, final AdListener listener) {
		if (banner == null) {
			banner = new PublisherAdView(activity);
		}
		Destroy(banner);
		int gravity = position == AdPosition.POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM;
		activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL));
		banner.setVisibility(PublisherAdView.VISIBLE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded();
			}
		});
		return banner;
	}

	public static void Destroy(PublisherAdView banner) {
		if (banner != null && banner.getParent() != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
	}
}
