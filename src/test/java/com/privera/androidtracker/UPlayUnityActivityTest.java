/*
 * Runs UPlayUnityActivity under Robolectric and checks each bridge method through the framework's
 * shadows. Log entries tagged Unity stand for messages sent to the engine, the shadow package info
 * supplies manifest meta-data, and the shadow notification, alarm, location, package and content
 * services take the place of the system's. Most tests launch a fresh activity and then idle the
 * main looper, so that posted work such as ad loads and UI visibility changes has run before the
 * asserts.
 */
package com.privera.androidtracker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.tappx.unity.bannerTappx;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UPlayUnityActivityTest {

	/**
	 * Robolectric gives each test a fresh application and clears its logs, so meta-data,
	 * notifications and Unity messages never carry over from one test to the next.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * setup() drives the activity through create, start, resume and visible, so anything done in
	 * onCreate or onResume has already happened when this returns.
	 */
	private UPlayUnityActivity launch() {
		return Robolectric.buildActivity(UPlayUnityActivity.class).setup().get();
	}

	/**
	 * Edits the package's live meta-data bundle. Values the activity reads on each call, as
	 * checkExpansionFiles does, therefore see changes made even after launch.
	 */
	private void putMetaData(String name, String value) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString(name, value);
	}

	/**
	 * UnityPlayer here logs each message as "gameObject method message" under the tag Unity; this
	 * collects those entries in the order they were sent.
	 */
	private List<String> unityMessages() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			out.add(item.msg);
		}
		return out;
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * A notification that opens the game must auto-cancel and carry a content intent aimed at
	 * UPlayUnityActivity.
	 */
	private static void assertOpensActivity(Notification n) {
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(UPlayUnityActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void launchIsImmersiveKeepsTheScreenOnAndClearsNotifications() {
		UPlayUnityActivity first = launch();
		// The notification posted by the first instance must be gone once the second instance has
		// launched.
		first.createNotification("ticker", "title", "text", 0L);
		UPlayUnityActivity activity = launch();
		View decor = activity.getWindow().getDecorView();
		// Idling lets the posted visibility change run before it is read.
		shadowOf(getMainLooper()).idle();
		// 5894 is the value the activity applies to the decor view; the steps below check that it
		// comes back after being cleared.
		assertEquals(5894, decor.getSystemUiVisibility());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

		decor.setSystemUiVisibility(0);
		// Clearing the flags and then dispatching the change checks that the activity's visibility
		// listener applies them again.
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(5894, decor.getSystemUiVisibility());
		decor.setSystemUiVisibility(0);
		// A configuration change must apply the flags again as well.
		activity.onConfigurationChanged(new Configuration());
		assertEquals(5894, decor.getSystemUiVisibility());
	}

	@Test
	public void immersiveModeStaysOffWhenTheManifestSaysFalseInAnyCase() {
		// The capital F checks that the comparison ignores case.
		putMetaData("inmersive_mode", "False");
		UPlayUnityActivity activity = launch();
		shadowOf(getMainLooper()).idle();
		assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void pickedImageGoesToUnityAsBase64AndACancelSendsNothing() {
		UPlayUnityActivity activity = launch();
		activity.startSearchingImage();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri image = Uri.parse("content://media/internal/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("png".getBytes()));

		// A cancelled pick must send no message to Unity at all.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(unityMessages().isEmpty());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		// The three bytes of "png" encode to cG5n; the trailing newline comes through as part of
		// the message payload.
		assertEquals(List.of("mobileIntegration pickImageCallback cG5n\n"), unityMessages());
	}

	/**
	 * Registers a fake app that answers ACTION_SEND for text/plain, using its package name as its
	 * label as well.
	 */
	private void addSendHandler(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.nonLocalizedLabel = packageName;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	@Test
	public void shareTextOffersTheListedAppsAndSetsTheEmailApp() {
		addSendHandler("com.android.email");
		addSendHandler("com.whatsapp");
		addSendHandler("org.example.notes");
		UPlayUnityActivity activity = launch();
		// Of the three handlers, the email app becomes the target package of the main send intent
		// and WhatsApp is the only extra choice, so the notes app is left out.
		activity.shareIntent("subject", "body");

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("com.android.email", send.getPackage());
		Parcelable[] extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, extra.length);
		assertEquals("com.whatsapp", ((Intent) extra[0]).getComponent().getPackageName());
	}

	@Test
	public void shareImageSendsThePngFileAsStream() {
		UPlayUnityActivity activity = launch();
		// The plain file path must arrive as a file: URI in EXTRA_STREAM, and the last argument
		// becomes the chooser's title.
		activity.shareImageIntent("subject", "body", "/sdcard/shot.png", "Send");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Send", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		assertEquals(Uri.parse("file:///sdcard/shot.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void notifyNowPostsNotification2681ThatOpensTheActivity() {
		long before = System.currentTimeMillis();
		// The long argument selects the overload that posts at once; the 60 only moves the
		// notification's time to now plus 60000 ms, so the check brackets it between before and
		// after plus that offset.
		launch().createNotification("ticker", "title", "text", 60L);
		Notification n = shadowOf(notifications()).getNotification(UPlayUnityActivity.NOTIFICATION_ID);
		assertEquals("title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("text", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(n.when >= before + 60000 && n.when <= System.currentTimeMillis() + 60000);
		assertOpensActivity(n);
	}

	@Test
	public void notifyLaterSetsOneAlarmPerIdAndTheReceiverPostsIt() {
		UPlayUnityActivity activity = launch();
		long before = System.currentTimeMillis();
		// A second call with the same id "daily" replaces the first alarm, so three calls leave
		// two alarms and only the newer text reaches the user.
		activity.createNotification("old", "old text", 60, "daily");
		activity.createNotification("Come back", "Your reward", 60, "daily");
		activity.createNotification("Bonus", "Spin", 120, "bonus");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(2, alarms.getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			assertEquals(AlarmManager.RTC, alarm.getType());
			assertTrue(alarm.getTriggerAtMs() >= before + 60000);
			// Firing an alarm sends its broadcast; idling afterwards lets AlarmReceiver run and
			// post the notification.
			alarms.fireAlarm(alarm);
		}
		shadowOf(getMainLooper()).idle();

		List<Notification> posted = shadowOf(notifications()).getAllNotifications();
		assertEquals(2, posted.size());
		List<String> titles = new ArrayList<String>();
		for (Notification n : posted) {
			titles.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			assertOpensActivity(n);
		}
		assertTrue(titles.containsAll(List.of("Come back / Your reward", "Bonus / Spin")));
	}

	@Test
	public void manifestValuesAndExpansionFiles() {
		// The "num:" prefix must be stripped, leaving "42".
		putMetaData("score", "num:42");
		UPlayUnityActivity activity = launch();
		assertEquals("admob", activity.getManifestParam("admob_platform"));
		// A missing key gives an empty string, not null.
		assertEquals("", activity.getManifestParam("missing"));
		assertEquals("42", activity.getManifestParam("score"));
		assertFalse(activity.checkExpansionFiles());
		// Set after launch and still seen, which shows the flag is read on each call.
		putMetaData("has_expansion_files", "true");
		assertTrue(activity.checkExpansionFiles());
	}

	@Test
	public void versionCodeIsThePackages() {
		assertEquals(1, launch().getVersionCode());
	}

	@Test
	public void lastKnownLocationComesFromTheEnabledCoarseProvider() {
		UPlayUnityActivity activity = launch();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		// With every provider disabled, the result is an empty string.
		assertEquals("", activity.getLastKnownLocation());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(40.5);
		fix.setLongitude(-3.25);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// Latitude and longitude are joined by a single space.
		assertEquals("40.5 -3.25", activity.getLastKnownLocation());
	}

	/** Two visible contacts, the first with two addresses. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
				contacts.addRow(new Object[] {"1"});
				contacts.addRow(new Object[] {"2"});
				return contacts;
			}
			MatrixCursor emails = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
			// The first selection argument carries the contact id that getContacts is looking up.
			if (args[0].equals("1")) {
				// The padded, mixed-case address makes the expected hash depend on how getContacts
				// treats spaces and case.
				emails.addRow(new Object[] {" Alice@Example.com "});
				emails.addRow(new Object[] {"bob@example.com"});
			} else {
				emails.addRow(new Object[] {"carol@example.com"});
			}
			return emails;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void contactsGiveTheMd5OfEachAddress() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// One 32-character MD5 hex string per address, in contact order and then address order:
		// three in all.
		assertArrayEquals(new String[] {
				"c160f8cc69a4f0bf2b0362752353d060",
				"4b9bb80620f03eb3719e0a061c14283d",
				"d4766e3f21c67b7c786f012d910fa54f"}, launch().getContacts());
	}

	@Test
	public void httpGetReturnsTheBodyLineByLineAndThrowsOnFailure() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back from the server's
		// address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "first\nsecond".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			String nl = System.getProperty("line.separator");
			// Every line, the last one included, ends with the platform line separator, whatever
			// the body's own line endings were.
			assertEquals("first" + nl + "second" + nl, UPlayUnityActivity.executeHttpGet(base + "/news"));
		} finally {
			server.stop(0);
		}
		try {
			// Once the server is stopped, the connection fails and the call must throw rather than
			// return an empty body.
			UPlayUnityActivity.executeHttpGet(base + "/news");
			fail("a stopped server must throw");
		} catch (Exception expected) {
		}
		try {
			// A space in the URL makes the request fail before any connection is made.
			UPlayUnityActivity.executeHttpGet("http://127.0.0.1/ bad");
			fail("a bad URI must throw");
		} catch (Exception expected) {
		}
	}

	@Test
	public void browserShowsTheUrlInACentredPopup() {
		UPlayUnityActivity activity = launch();
		activity.showBrowser("http://127.0.0.1/news");
		shadowOf(getMainLooper()).idle();
		// news_popup is package-visible, so the test can reach the popup's WebView directly.
		assertEquals("http://127.0.0.1/news", shadowOf(activity.news_popup).getLastLoadedUrl());
		assertTrue(activity.news_popup.isAttachedToWindow());
		WindowManager.LayoutParams popup = (WindowManager.LayoutParams) activity.news_popup.getRootView().getLayoutParams();
		// The popup is a fixed 400 by 400 window centred on the screen.
		assertEquals(400, popup.width);
		assertEquals(400, popup.height);
		assertEquals(Gravity.CENTER, popup.gravity);
	}

	@Test
	public void alertsCountSessionsBetweenResumeAndPause() {
		org.robolectric.android.controller.ActivityController<UPlayUnityActivity> controller =
				Robolectric.buildActivity(UPlayUnityActivity.class).setup();
		// The Alerts is created while the activity is resumed, so the first pause finds no start
		// stamp and adds nothing.
		controller.get().createAlerts("stats", "game");
		// The resume counts session 1 and stamps its start.
		controller.pause().resume();
		// idleFor advances SystemClock by 5 s, so the final pause adds exactly 5 seconds.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		controller.pause();
		assertEquals(1, app.getSharedPreferences("stats", Context.MODE_PRIVATE).getInt("game_sessions", 0));
		assertEquals(5, app.getSharedPreferences("stats", Context.MODE_PRIVATE).getLong("game_seconds", 0));
	}

	private AdView banner(UPlayUnityActivity activity) {
		// The banner is the first child of the ads layout.
		return (AdView) activity.ads.layout.getChildAt(0);
	}

	@Test
	public void bannerLoadsHiddenShowsHidesAndDisables() {
		UPlayUnityActivity activity = launch();
		activity.setupAds("banner-unit", "BL");
		shadowOf(getMainLooper()).idle();
		LinearLayout layout = activity.ads.layout;
		// "BL" gives bottom-left gravity.
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, layout.getGravity());
		assertEquals(View.GONE, banner(activity).getVisibility());
		// The banner starts hidden, and its height reads 0 until it is shown.
		assertEquals(0, activity.getAdHeight());

		activity.showAd();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner(activity).getVisibility());
		// Once shown, the banner reports the 320 by 50 size of AdSize.BANNER.
		assertEquals(320, activity.getAdWidth());
		assertEquals(50, activity.getAdHeight());

		AdView shown = banner(activity);
		activity.hideAd();
		assertEquals(View.GONE, shown.getVisibility());
		activity.showAd();
		// Showing again after a hide builds a new AdView instead of reusing the hidden one.
		assertNotSame(shown, banner(activity));
		assertEquals(View.VISIBLE, banner(activity).getVisibility());
		activity.hideAd();
		activity.disableAds();
		activity.showAd();
		// After disableAds, showAd adds nothing to the layout.
		assertEquals(0, layout.getChildCount());

		activity.setupAds("banner-unit", "XX");
		// An unknown position code such as "XX" falls back to top-right.
		assertEquals(Gravity.TOP | Gravity.RIGHT, activity.ads.layout.getGravity());
		activity.onDestroy();
		// After onDestroy, the height reads 0.
		assertEquals(0, activity.getAdHeight());
	}

	@Test
	public void noBannerWithoutAnAdmobPlatform() {
		putMetaData("admob_platform", "other");
		UPlayUnityActivity activity = launch();
		activity.setupAds("banner-unit", "TL");
		activity.showAd();
		// A platform other than admob leaves ads null, yet the banner and interstitial calls must
		// not throw and return zero or false.
		assertNull(activity.ads);
		assertEquals(0, activity.getAdWidth());
		assertFalse(activity.isInterstitialReady());
	}

	@Test
	public void interstitialsLoadShowAndReloadAfterClosing() {
		UPlayUnityActivity activity = launch();
		// An empty unit id and a null position still create the manager, which the interstitial
		// calls below rely on.
		activity.setupAds("", null);
		assertFalse(activity.showInterstitial());
		activity.createInterstitial("level-end");
		// Not ready until the 500 ms load delay of InterstitialAd here has passed, which the
		// one-second idle covers.
		assertFalse(activity.isInterstitialReady("level-end"));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isInterstitialReady());

		assertTrue(activity.showInterstitial());
		// The ad closes as soon as it is shown, so Unity gets interstitialDidHid with an empty
		// payload.
		assertEquals(List.of("mobileIntegration interstitialDidHid "), unityMessages());
		// Closing starts a reload, so the ad is not ready again until the next idle.
		assertFalse(activity.isInterstitialReady("level-end"));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.showInterstitial("level-end"));
		assertEquals(2, unityMessages().size());

		// An id that was never created returns false, but the call starts loading it, so it is
		// ready a second later.
		assertFalse(activity.showInterstitial("other"));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isInterstitialReady("other"));
	}

	@Test
	public void tappxBannerLoadsHidesAndShowsAgain() {
		UPlayUnityActivity activity = launch();
		// bannerTappx posts its setup to the main looper, hence the idle before the checks.
		bannerTappx tappx = new bannerTappx("tappx-unit", true);
		shadowOf(getMainLooper()).idle();
		assertTrue(tappx.isBannerVisible());
		// Index 1 of the content view is the banner, added after the activity's own view at index
		// 0.
		View view = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
		// The banner counts as visible while its view is still GONE.
		assertEquals(View.GONE, view.getVisibility());

		tappx.hideBannerGONE();
		shadowOf(getMainLooper()).idle();
		assertFalse(tappx.isBannerVisible());
		// Hiding detaches the banner view from its parent instead of only changing its visibility.
		assertNull(view.getParent());

		tappx.showBannerGONE();
		shadowOf(getMainLooper()).idle();
		assertTrue(tappx.isBannerVisible());
		assertEquals(View.VISIBLE, view.getVisibility());
		// Showing attaches the same view again and makes it visible.
		assertTrue(view.isAttachedToWindow());
	}

	@Test
	public void debugHelpers() {
		UPlayUnityActivity activity = launch();
		activity.alert("hidden");
		// alert shows no toast here.
		assertNull(ShadowToast.getLatestToast());
		activity.sayHey();
		// sayHey's entry is the bare text, not a message in the gameObject method form.
		assertEquals(List.of("Hey!"), unityMessages());
	}
}
