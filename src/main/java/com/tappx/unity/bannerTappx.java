/*
 * Shows a Tappx banner at the top or bottom of Unity's current activity and tracks whether it has
 * loaded. All banner work is posted to the UI thread, so the flag read by isBannerVisible changes
 * only after that work and the load callback run. The constructor configures the banner; when it
 * loads, the flag is set and the view is set to GONE. hideBannerGONE destroys the banner and
 * clears the flag, and showBannerGONE configures it again, setting the flag once it loads.
 */
package com.tappx.unity;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tappx.TAPPXAdBanner;
import com.unity3d.player.UnityPlayer;

public class bannerTappx {

    String TappxAdUnitId =  "";
    PublisherAdView adBanner;
    /**
     * False until a load callback fires; it is written only from code running on the UI thread.
     */
    boolean isbannerVisible = false;
    private long init = 0;
    private long now;
    TAPPXAdBanner.AdPosition positionBanner;
    Activity activity;
    private boolean position;


    /**
     * n_position true places the banner at the top and false at the bottom.
     */
    public bannerTappx(String n_TappxAdUnitId , boolean n_position) {
        position = n_position;
        TappxAdUnitId = n_TappxAdUnitId;
        if(position){
            positionBanner = TAPPXAdBanner.AdPosition.POSITION_TOP;
        }else{
            positionBanner = TAPPXAdBanner.AdPosition.POSITION_BOTTOM;
        }
        activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adBanner = TAPPXAdBanner.ConfigureAndShow(activity, adBanner, TappxAdUnitId, positionBanner, false, new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Records the load time in milliseconds.
                        init = System.currentTimeMillis();
                        isbannerVisible = true;
                        adBanner.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    public boolean isBannerVisible(){
        return isbannerVisible;
    }

    public void hideBannerGONE(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isbannerVisible = false;
                TAPPXAdBanner.Destroy(adBanner);
            }
        });
    }

    public void showBannerGONE(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current adBanner is passed in and the returned view replaces it, as in the
                // constructor.
                adBanner = TAPPXAdBanner.ConfigureAndShow(activity, adBanner, TappxAdUnitId, positionBanner, false, new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        isbannerVisible = true;
                    }
                });
            }
        });
    }

}
