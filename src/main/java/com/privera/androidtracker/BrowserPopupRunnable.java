/*
 * Shows a web page in a floating popup over the activity's window. It builds a transparent WebView
 * with JavaScript on, stores it in the activity's news_popup field, loads the given URL and wraps
 * the view in a 400 by 400 pixel PopupWindow centred on the decor view. It creates views, so it
 * must run on the UI thread, which is why the activity posts it through runOnUiThread.
 */
package com.privera.androidtracker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

class BrowserPopupRunnable implements Runnable {
	final UPlayUnityActivity activity;
	private final String url;
	private final Activity act;

	BrowserPopupRunnable(final UPlayUnityActivity _activity,
			final Activity _act, final String _url) {
		activity = _activity;
		act = _act;
		url = _url;
	}

	@Override
	public void run() {
		Log.e("Unity", "browser 1");

		// Each run replaces the activity's news_popup reference with a fresh WebView.
		activity.news_popup = new WebView(act);
		activity.news_popup.setBackgroundColor(Color.TRANSPARENT);
		activity.news_popup.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this view instead of handing them to
		// another app.
		activity.news_popup.setWebViewClient(new WebViewClient());
		int w = 50;
		int h = 50;
		int w2 = 400;
		int h2 = 400;
		activity.news_popup.layout(w, h, w2, h2);
		activity.alert("browser 3 " + url);
		activity.news_popup.loadUrl(url);

		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutparams.setMargins(40, 40, 40, 40);

		Context context = act.getBaseContext();

		LinearLayout layoutOfPopup = new LinearLayout(context);
		layoutOfPopup.setLayoutParams(layoutparams);

		// The popup's own size, 400 by 400 pixels, is what fixes the shown area, whatever the
		// earlier layout call set.
		PopupWindow popupWindow = new PopupWindow(activity.news_popup,
				w2, h2);
		popupWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

		activity.alert("browser 4");
	}
}
