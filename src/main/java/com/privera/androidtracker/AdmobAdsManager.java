/*
 * Manages one AdMob banner and a table of interstitial ads for a Unity activity. setupAds stores
 * the unit id, position code and activity, then sets the gravity of the inherited layout. It also
 * adds that layout to the activity once, and creates and loads a banner that stays hidden until
 * showAd makes it visible. hideAd removes the banner, and showAd then rebuilds it from the stored
 * values unless disableAds has set the flag. Interstitials are created and loaded on demand, keyed
 * by unit id; each one reloads itself and messages Unity after it closes, and showing is posted to
 * the UI thread.
 */
package com.privera.androidtracker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class AdmobAdsManager extends AdsManager {
	
	/**
	 * The single banner; null means no banner exists, which the size getters, hideAd and showAd
	 * all check.
	 */
	private AdView adView;
	AdRequest adr;
	Activity current_activity;
	private boolean ads_disabled = false;
	/**
	 * Keyed by ad unit id, so calling createInterstitial again with the same id replaces the
	 * earlier ad in the table.
	 */
	Hashtable<String, InterstitialAd> interstitials = new Hashtable<String, InterstitialAd>();
	
	/**
	 * Returns 0 while no banner exists: before setupAds, after hideAd or after destroy.
	 */
	@Override
	public int getHeightBanner() {
		if (adView != null) {
			return adView.getHeight();
		}
		return 0;
	}

	/**
	 * Like getHeightBanner, this returns 0 when no banner exists.
	 */
	@Override
	public int getWidthBanner() {
		if (adView != null) {
			return adView.getWidth();
		}
		return 0;
	}
	
	@Override
	public void destroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		Iterator<Map.Entry<String, InterstitialAd>> entriesIterator = interstitials.entrySet().iterator();

		while(entriesIterator.hasNext()){

		    Map.Entry<String, InterstitialAd> mapping = entriesIterator.next();

		    InterstitialAd	interstitial = mapping.getValue();
		}
		interstitials = null;
		
	}
	
	@Override
	public void hideAd() {
		// Removing the view and nulling adView means the next showAd goes through setupAds and
		// builds a new banner.
		if (adView != null) {
			adView.destroy();
			adView.setVisibility(View.GONE);
			layout.removeView(adView);
			adView = null;
		}
	}
	
	@Override
	public void disableAds() {
		// Sets the flag only when the layout exists, hidden banner or not. setupAds clears it again.
		if (layout != null) {
			ads_disabled = true;
			if (adView != null) {
				layout.removeView(adView);
			}
		}
	}

	@Override
	public void setupAds(String b, String p, Activity act) {
		current_activity = act;
		ads_id = b;
		ads_position = p;
		adr = new AdRequest.Builder().build();
		// A null or empty unit id skips banner creation entirely, leaving adView null; only the
		// flag reset at the end still runs.
		if (b != null) {
			if (!b.equals("")) {
				// The code is a vertical letter (T, M, B) followed by a horizontal one (L, C, R);
				// "MC" and any unrecognised code fall through to top-right.
				if (p.equals("TL")) {
					setAdPositionTL();
				} else if (p.equals("TC")) {
					setAdPositionTC();
				} else if (p.equals("TR")) {
					setAdPositionTR();
				} else if (p.equals("ML")) {
					setAdPositionML();
				} else if (p.equals("MR")) {
					setAdPositionMR();
				} else if (p.equals("BL")) {
					setAdPositionBL();
				} else if (p.equals("BC")) {
					setAdPositionBC();
				} else if (p.equals("BR")) {
					setAdPositionBR();
				} else {
					layout.setGravity(Gravity.TOP | Gravity.RIGHT);
				}
				
				// The layout is attached only while it has no parent, so repeated setupAds calls
				// from showAd do not add it to the content view twice.
				if (layout.getParent() == null)
					act.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				adView = new AdView(act);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(b);
				layout.addView(adView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				adView.setAdListener(new AdListener() {
				@Override
					    public void onAdClosed() {
					    }
					    @Override
					    public void onAdFailedToLoad(int errorCode) {
					    }
					    @Override
					    public void onAdLeftApplication() {
					    }
					    @Override
					    public void onAdOpened() {
					    }
					    @Override
					    public void onAdLoaded() {
					    }
				});
				AdRequest adr = new AdRequest.Builder().build();
				adView.loadAd(adr);
				// The banner loads hidden; it becomes visible only through showAd.
				adView.setVisibility(View.GONE);
				// Raises the layout above its sibling views so the banner is drawn over the other
				// content.
				layout.bringToFront();
			}
		}
		ads_disabled = false;
	}
	
	public void setAdPositionTL() {
		layout.setGravity(Gravity.TOP | Gravity.LEFT);
	}
	public void setAdPositionTC() {
		layout.setGravity(Gravity.TOP | Gravity.CENTER);
	}
	public void setAdPositionTR() {
		layout.setGravity(Gravity.TOP | Gravity.RIGHT);
	}
	public void setAdPositionML() {
		layout.setGravity(Gravity.CENTER | Gravity.LEFT);
	}
	
	public void setAdPositionMR() {
		layout.setGravity(Gravity.CENTER | Gravity.RIGHT);
	}
	
	public void setAdPositionBL() {
		layout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
	}
	public void setAdPositionBC() {
		layout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
	}
	public void setAdPositionBR() {
		layout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
	}
	
	@Override
	public void showAd() {
		// Once disableAds has set the flag, nothing is shown or rebuilt until setupAds clears it.
		if (ads_disabled)
			return;
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
		} else {
			// Rebuilds the banner from the id, position and activity stored by the last setupAds
			// call.
			setupAds(ads_id, ads_position , current_activity);
			adView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void createInterstitial(final String unit_id, Activity act) {
		final InterstitialAd interstitial = new InterstitialAd(act);
		interstitial.setAdUnitId(unit_id);
		interstitial.setAdListener(new AdListener() {
            // Reloads the same ad object so it can be shown again, then sends "interstitialDidHid"
            // to the Unity object "mobileIntegration" with an empty payload.
            @Override
            public void onAdClosed() {
                // Preload the next interstitial and notify Unity
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                UnityPlayer.UnitySendMessage("mobileIntegration","interstitialDidHid", "");
            }
        });
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loading starts right away, before any show request.
		interstitial.loadAd(adRequest);
		interstitials.put(unit_id, interstitial);
	}
	
	@Override
	public void showInterstitial(String id) {
		// An unknown id gets a newly created ad. The runnable shows only a loaded ad, so that new
		// ad appears only if it has finished loading when the runnable runs.
		if (!isInterstitialReady(id)) {
			if (!interstitials.containsKey(id))
				createInterstitial(id , current_activity);
		}
		current_activity.runOnUiThread(new InterstitialShowRunnable(this, interstitials.get(id)));
	}
	
	@Override
	public boolean isInterstitialReady() {
		if (interstitials.size() > 0) {
			// Hashtable enumeration does not follow insertion order, so this checks whichever id
			// the table yields first, not necessarily the first one created.
			String id = interstitials.keys().nextElement();
			return isInterstitialReady(id);
		}
		return false;
	}
	
	@Override
	public boolean isInterstitialReady(String id) {
		InterstitialAd interstitial = interstitials.get(id);
		if (interstitial != null)
			return interstitial.isLoaded();
		return false;
	}
	
	@Override
	public void showInterstitial() {
		// Picks the same first-enumerated id that isInterstitialReady() checks.
		if (interstitials.size() > 0) {
			showInterstitial(interstitials.keys().nextElement());
		}
	}
}
