/*
 * A base game activity that adds crash and error reporting, device and network queries, batched
 * local-notification alarms, popups, and sharing and feedback intents on top of the superclass.
 * Caught exceptions from onError and uncaught ones from the process-wide handler are turned into
 * JSON reports and passed to native reportError. Notifications are scheduled in batches:
 * BeginSchedule opens a batch, ScheduleNotification sets alarms keyed by tag, and EndSchedule
 * cancels tags that the previous batch left beyond the new one. UI work waits for the first frame
 * through runAfterFirstDraw or blocks through syncRunOnUiThread, and both stop once onDestroy sets
 * m_destroyed.
 */
package com.sellevan.common;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.DRATATIA.Log;
import com.DRATATIA.net.NetworkBase;
import com.jalsatix.Activity;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends Activity {
	/**
	 * Values returned by getOrientation, one for each Surface rotation, numbered in the same
	 * quarter-turn order as ROTATION_0 to ROTATION_270.
	 */
	public static final int ORIENTATION_LANDSCAPE_LEFT = 1;
	public static final int ORIENTATION_LANDSCAPE_RIGHT = 3;
	public static final int ORIENTATION_PORTRAIT = 0;
	public static final int ORIENTATION_PORTRAIT_UPSIDEDOWN = 2;

	/**
	 * These request codes route results back to this class in onActivityResult and
	 * onRequestPermissionsResult, and any other code is passed on to the superclass.
	 */
	private final int REQUEST_CODE_CREATE_REPORT_FILE = 100500125;
	private final int REQUEST_CODE_POST_NOTIFICATIONS = 100500126;
	/**
	 * A static single thread that all instances share, so feedback and log-export jobs run one at
	 * a time, in submit order, away from the UI thread.
	 */
	private final static ExecutorService FEEDBACK_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
	 * Tasks wait here until the first draw after the listener is attached, and are cleared without
	 * running on destroy.
	 */
	private final ArrayList<Runnable> m_after_first_draw_tasks = new ArrayList<>();
	private boolean m_after_first_draw_posted = false;
	/**
	 * The dispatcher detaches the listener before running, so a task that calls runAfterFirstDraw
	 * again installs a fresh listener and waits for the next draw. The list is copied and cleared
	 * first, so tasks added during the loop go to the new batch and are not run twice.
	 */
	private final Runnable m_after_first_draw_dispatcher = new Runnable() {
		@Override
		public void run() {
			detachAfterFirstDrawSchedule();
			ArrayList<Runnable> tasks = new ArrayList<>(m_after_first_draw_tasks);
			m_after_first_draw_tasks.clear();
			if (!m_destroyed) {
				for (Runnable task : tasks) task.run();
			}
		}
	};

	/**
	 * This field is static, so the handler that existed before any activity instance is captured
	 * once and survives activity recreation.
	 */
	static private Thread.UncaughtExceptionHandler m_base_handler = null;

	/**
	 * onCreate installs a new instance each time. The null check in the constructor keeps
	 * m_base_handler pointing at the original default handler and not at an earlier instance,
	 * which would report the same crash twice.
	 */
	public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
	{
		public UncaughtExceptionHandler()
		{
			if (m_base_handler == null)
				m_base_handler = Thread.getDefaultUncaughtExceptionHandler();
		}
		/**
		 * The crash is reported first and then forwarded to the original handler. That handler is
		 * also restored as the default, so the platform's normal crash handling runs after
		 * reporting.
		 */
		public void uncaughtException(Thread t, Throwable e) {
			handleUncaughtException(t, e);

			if (m_base_handler != null) {
				Thread.setDefaultUncaughtExceptionHandler(m_base_handler);
				m_base_handler.uncaughtException(t, e);
			}
		}
	}

	static private native void reportError(String stacktrace);


	private final String TAG = "BaseActivity";

	public native void installANRHandler();
	public native void uninstallANRHandler();


	private static native void initializeExtensions();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The handler is installed before library loading and native init, so a crash during those
		// steps is reported as well.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());

		m_destroyed = false;
		// The native initializeExtensions is called only after ensureLoadLibrary, and both run
		// before super.onCreate.
		ensureLoadLibrary();
		initializeExtensions();
		super.onCreate(savedInstanceState);

		// Notification channel setup is deferred until the first frame, which keeps it off the
		// path to first draw.
		runAfterFirstDraw(new Runnable() {
			@Override
			public void run() {
				NotificationPublisher.ensureNotificationChannelsAsync(getApplicationContext());
			}
		});
	}

	@Override
	public void onDestroy() {
		// m_destroyed is set before the task queue is cleared, so a runAfterFirstDraw call that
		// races with teardown is rejected and not left queued.
		m_destroyed = true;
		clearAfterFirstDrawTasks();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		// The alert is read into a local first because ShowPopup and dismissPopup may replace
		// m_active_alert from another thread.
		AsyncPopup activeAlert = m_active_alert;
		if (activeAlert != null) {
			activeAlert.dismiss();
			m_active_alert = null;
		}
		super.onStop();
	}

	/**
	 * The report is JSON with error, reason, severity, at (Unix seconds) and backtrace, an array
	 * of {a: class, f: file:line, m: method}. Any failure while building it is swallowed so that
	 * error reporting never throws.
	 */
	@Override
	public void onError(Exception e) {
		Log.e("activity", "Error : " + e.toString());
		try {
			JSONObject error = new JSONObject();
			error.put("error", "Exception");
			error.put("reason", e.getMessage() != null ? e.getMessage() : "unknown");
			error.put("severity", "critical");
			error.put("at", System.currentTimeMillis() / 1000);
			JSONArray backtrace = new JSONArray();
			for (StackTraceElement st : e.getStackTrace()) {
				JSONObject entry = new JSONObject();
				entry.put("a", st.getClassName());
				// For a frame with no source file name this gives a value like "null:-2", because
				// getLineNumber returns -2 for native methods.
				entry.put("f", st.getFileName() + ":" + st.getLineNumber());
				entry.put("m", st.getMethodName());
				backtrace.put(entry);
			}
			error.put("backtrace", backtrace);
			reportError(error.toString());
		} catch (Exception ee) {
		}
	}


	/**
	 * Builds the same JSON shape as onError with error set to "UncaughtException". It is called
	 * from the installed handler on whichever thread crashed.
	 */
	public void handleUncaughtException(Thread t, Throwable e) {
		Log.e("activity", "UncaughtException : " + e.toString());
		try {
			JSONObject error = new JSONObject();
			error.put("error", "UncaughtException");
			error.put("reason", e.getMessage() != null ? e.getMessage() : "unknown");
			error.put("severity", "critical");
			error.put("at", System.currentTimeMillis() / 1000);
			JSONArray backtrace = new JSONArray();
			for (StackTraceElement st : e.getStackTrace()) {
				JSONObject entry = new JSONObject();
				entry.put("a", st.getClassName());
				entry.put("f", st.getFileName() + ":" + st.getLineNumber());
				entry.put("m", st.getMethodName());
				backtrace.put(entry);
			}
			error.put("backtrace", backtrace);
			reportError(error.toString());
		} catch (Exception ee) {
		}
	}

	/**
	 * The consent hooks below are defaults for subclasses: no GDPR or CCPA prompt is needed,
	 * nothing waits, and consent reads as granted.
	 */
	public void gameGDPRAccepted()
	{
	}

	public boolean needShowGameGDPR()
	{
		return false;
	}

	public void setGameGDPRSupported()
	{
	}

	public boolean needShowCCPA()
	{
		return false;
	}

	public boolean isGDPRAccepted()
	{
		return true;
	}

	public boolean waitGDPR()
	{
		return false;
	}

	public void setCCPAStatus(boolean accept)
	{
	}

	public boolean getCCPAStatus()
	{
		return true;
	}

	/**
	 * The delegate value is passed through unchanged to the native side, on the game thread and
	 * not the caller's thread.
	 */
	public void asyncResolve(final long delegate, final String v)
	{
		runOnGameThread(new Runnable() {
			@Override
			public void run() {
				onAsyncResolve(delegate, v);
			}
		});
	}

	private static native void onAsyncResolve(long delegate, String what);

	/**
	 * This reads the main thread's stack, not the caller's, so a watchdog on another thread can
	 * see where the UI thread is. It returns "[]" if building the JSON fails.
	 */
	public String captureJavaStacktrace() {
		try {
			StackTraceElement[] sts = Looper.getMainLooper().getThread().getStackTrace();
			JSONArray backtrace = new JSONArray();
			for (StackTraceElement st : sts) {
				JSONObject entry = new JSONObject();
				entry.put("a", st.getClassName());
				entry.put("f", st.getFileName() + ":" + st.getLineNumber());
				entry.put("m", st.getMethodName());
				backtrace.put(entry);
			}
			return backtrace.toString();
		} catch (Exception ee) {}
		return "[]";
	}

	/**
	 * The analytics, age-gate and revenue hooks down to esigameStatEvent are no-op or permissive
	 * defaults that subclasses may override.
	 */
	public void reportGameStarted()
	{
	}

	public void loginMyStatUser(String user, boolean noSpending)
	{
	}

	public void flushMyStat()
	{
	}

	public void addMetricMyStat(int metricID, int value, int rewardID, int rewardCount) {
	}

	public boolean blockedByAgeGate() {
		return false;
	}

	public void unlockAgeGateBlock() {
	}

	public String getGameBlockReason() {
		return "";
	}

	@Override
	public NetworkBase createNetwork()
	{
		// The network object made here is what setNetworkDiagnosticsActive expects to find through
		// getNetwork.
		return new NetworkDiagnostics();
	}

	public void setNetworkDiagnosticsActive(boolean active)
	{
		// The instanceof test also covers a null network and a subclass that overrides
		// createNetwork with another type.
		NetworkBase network = getNetwork();
		if (network != null && network instanceof NetworkDiagnostics) {
			((NetworkDiagnostics)network).setActive(active);
		}
	}

	public void trackAdRevenue(String format, String source, double value, String currency)
	{
	}

	public void esigameStatEvent(final String name,final String attrs)
	{
	}

	/**
	 * This returns the first non-loopback address in interface enumeration order, which may be
	 * IPv6 or link-local. It returns null when there is none or when enumeration throws
	 * SocketException.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ip = inetAddress.getHostAddress();
						Log.d("ip", "***** IP=" + ip);
						return ip;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("ip", ex.toString());
		}
		return null;
	}

	public String getNetworkOperator()
	{
		try {
			// Returns the operator name, or "unknown" when the service is missing or the call
			// throws.
			TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
			if (telephonyManager != null)
			{
				String carrier = telephonyManager.getNetworkOperatorName();
				if (carrier != null)
				{
					return carrier;
				}
			}
		} catch (Exception e)
		{
			Log.e("getNetworkOperator", e.toString());
		}

		return "unknown";
	}

	public long getCacheFreeSpace() {
		try {
			// Usable bytes on the volume holding the app's files directory. The result is 0 on
			// failure, which callers cannot tell apart from a full disk.
			File filesDir = getApplicationContext().getFilesDir();
			return filesDir.getUsableSpace();
		} catch (Exception e)
		{
			Log.e("getCacheFreeSize: ", e.toString());
		}
		return 0;
	}

	//ui
	public int getOrientation() {
		// The rotation comes from the default display. Any value outside the four Surface
		// constants falls back to portrait.
		int rotation = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0:
				return ORIENTATION_PORTRAIT;
			case Surface.ROTATION_90:
				return ORIENTATION_LANDSCAPE_LEFT;
			case Surface.ROTATION_180:
				return ORIENTATION_PORTRAIT_UPSIDEDOWN;
			case Surface.ROTATION_270:
				return ORIENTATION_LANDSCAPE_RIGHT;
		}
		return ORIENTATION_PORTRAIT;
	}

	/**
	 * Maps a feedback type to a vibration pattern and plays it once. A null type throws inside the
	 * try and is ignored.
	 */
	public void playFeedbackEffect(String feedback_type)
	{
		Settings.System.getInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);

		try
		{
			Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			if (v != null && v.hasVibrator())
			{
				// Patterns start with a 0 ms delay and then alternate on and off times. For
				// example, "notification:error" is 20 on, 40 off, 30 on, 40 off, 40 on. Unknown
				// types keep the 20 ms default.
				long v_length[] = {0, 20};
				if (feedback_type.equals("selection"))
				{
					v_length = new long[] {0, 20};
				}
				else if (feedback_type.equals("impact") || feedback_type.equals("impact:light"))
				{
					v_length = new long[] {0, 40};
				}
				else if (feedback_type.equals("impact:medium"))
				{
					v_length = new long[] {0, 60};
				}
				else if (feedback_type.equals("impact:heavy"))
				{
					v_length = new long[] {0, 80};
				}
				else if (feedback_type.equals("notification:success"))
				{
					v_length = new long[] {0, 40, 60, 20};
				}
				else if (feedback_type.equals("notification:warning"))
				{
					v_length = new long[] {0, 20, 60, 40};
				}
				else if (feedback_type.equals("notification:error"))
				{
					v_length = new long[] {0, 20, 40, 30, 40, 40};
				}

				// A repeat index of -1 plays the pattern once without looping.
				v.vibrate(v_length, -1);
			}
		}
		catch (Exception e){}
	}

	/**
	 * The result is "-" when offline. It stays null when connected through a type other than WiFi
	 * or mobile, or through a mobile subtype not listed below.
	 */
	public String getNetworkType()
	{
		String netType = "-";
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected())
		{
			netType = null;
			if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				netType = "WiFi";
			}
			else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				switch (activeInfo.getSubtype())
				{
				case TelephonyManager.NETWORK_TYPE_LTE:
					netType = "LTE";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					netType = "2G";
					break;
				}
			}
		}
		return netType;
	}

	/**
	 * A missing service or any exception gives false, so callers get a plain boolean.
	 */
	public boolean isOnline()
	{
		try {
			ConnectivityManager connectivityManager
					= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
			return (activeInfo != null && activeInfo.isConnected());
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns false only if starting the web view activity throws here. Failures that happen later
	 * inside that activity are not seen.
	 */
	public boolean loadUrl(String url, int options) {
		try {
			Log.i("activity", "load URL: " + url);
			WebViewActivity.start(this, url, options);
			return true;
		} catch (Exception e) {
			Log.e("activity", "failed load URL: " + e);
			return false;
		}
	}

	public boolean openUniversalLink(String urlStr) {
		PackageManager packageManager = getPackageManager();
		try {
			Uri url = Uri.parse(urlStr);
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			// MATCH_DEFAULT_ONLY limits results to handlers that accept an implicit ACTION_VIEW,
			// so startActivity below runs only when at least one such handler exists.
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				for (ResolveInfo rinfo: list) {
					if (rinfo.resolvePackageName != null) {
						Log.i("activity", "found package : " + rinfo.resolvePackageName);
					}
					Log.i("activity", "found : " + rinfo.toString());
				}
				startActivity(intent);
				return true;
			}
			Log.i("activity", "dnt found any activity for handle url " + urlStr);
			return false;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * A missing package throws NameNotFoundException and gives false. A package that reports
	 * versionCode 0 or less also counts as not installed.
	 */
	public boolean isPackageInstalled(String packagename) {
		PackageManager packageManager = getPackageManager();
		PackageInfo info = null;
		int versionCode = 0;
		try {
			info = packageManager.getPackageInfo(packagename, 0);
			if (info == null) return false;
			versionCode = info.versionCode;
			Log.i("activity", "found " + packagename + " v" + versionCode);
		} catch (Exception e) {
			return false;
		}

		if (versionCode > 0) return true;

		return false;
	}

	/**
	 * There are three outcomes: the package at version 3002850 or later gets the app-scheme URL
	 * with hash URL-encoded; an older version gets anyURL; a failed lookup returns hash as it is.
	 */
	public String getFacebookPageURL(String anyURL, String hash) {
		PackageManager packageManager = this.getPackageManager();
		try {
			int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			Log.i("activity", "found katana v" + versionCode);
			if (versionCode >= 3002850) {
				return "fb://facewebmodal/f?href=" + URLEncoder.encode(hash, "UTF-8");
			}
			return anyURL;
		} catch (Exception e) {
			return hash;
		}
	}

	/**
	 * Any exception, including ActivityNotFoundException when nothing handles the chosen URL,
	 * makes this return false.
	 */
	public boolean openFacebookPage(String anyURL, String fbhash) {
		try {
			Log.i("activity", "open FB url: " + anyURL + "/" + fbhash);
			String FACEBOOK_URL = getFacebookPageURL(anyURL, fbhash);
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
			startActivity(facebookIntent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getInstallData()
	{
		return InstallReceiver.getData(getApplicationContext());
	}

	/**
	 * This list is non-null only between BeginSchedule and EndSchedule or CancelAllNotifications.
	 * ScheduleNotification refuses to schedule while it is null.
	 */
	ArrayList<String> m_notifications = null;
	/**
	 * m_max_tag is the highest tag committed by the last EndSchedule. The other two fields hold
	 * the previous maximum and the highest tag of the batch in progress.
	 */
	int m_max_tag = 0;
	int m_schedule_previous_max_tag = 0;
	int m_schedule_last_tag = 0;

	/**
	 * Each tag is used as the PendingIntent request code, so scheduling a tag again replaces that
	 * alarm and its extras and does not add a second one.
	 */
	public void ScheduleNotification(int seconds, String info, String full, int tag, String handle, boolean silent, boolean customSound, boolean updateLastReuest)
	{
		try {
			if (m_notifications == null) {
				Log.e("[notification]", "failed schedule, not inited");
				return;
			}
			Log.d("[notification]", "ScheduleNotification: " + handle + " after: " + seconds + " tag: " + tag + " silent: " + silent + " bg: " + customSound);
			android.util.Log.i("[notification]", "schedule: " + handle + " after: " + seconds);
			Intent notificationIntent = new Intent(getApplicationContext(), NotificationPublisher.class);

			// This tracks the largest tag in the batch, and EndSchedule cancels only the tags
			// above it.
			if (tag > m_schedule_last_tag) {
				m_schedule_last_tag = tag;
			}

			// Only the three most recent full texts are kept. On a fourth call the oldest is
			// dropped, so the extra holds calls 2 to 4 in order.
			while (m_notifications.size() >= 3) {
				m_notifications.remove(0);
			}
			m_notifications.add(full);

			String[] strarray = new String[m_notifications.size()];
			strarray = m_notifications.toArray(strarray);

			notificationIntent.putExtra("notification-type", handle);
			notificationIntent.putExtra("notification-title", info);

			notificationIntent.putExtra("notification-full", strarray);

			notificationIntent.putExtra("notification-silent", silent);
			notificationIntent.putExtra("notification-custom-bg", customSound);
			notificationIntent.putExtra("notification-update-last", updateLastReuest);
			notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

			// FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same tag.
			// FLAG_IMMUTABLE is required when targeting Android 12 and later.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), tag, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// The 1000L makes the product a long, so a large delay such as 3,000,000 seconds does
			// not overflow int.
			long futureInMillis = SystemClock.elapsedRealtime() + seconds * 1000L;
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// From Android 12, exact alarms need a special permission, so a 10-minute (600,000 ms)
			// window is used there. Older versions fire at the exact time.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
				alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, 600_000, pendingIntent);
			}
			else {
				alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
			}
		}
		catch (Exception e)
		{
			Log.e("[notification]", "Failed schedule: " + e.toString());
			onError(e);
		}
	}

	/**
	 * An empty range returns at once. PendingIntent matching ignores extras, so a bare intent with
	 * the same request code finds each scheduled alarm. FLAG_NO_CREATE returns null for tags that
	 * were never set.
	 */
	private void cancelNotificationsRange(int tag_min, int tag_max)
	{
		if (tag_min > tag_max) {
			return;
		}

		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Intent notificationIntent = new Intent(this, NotificationPublisher.class);
		for (int i = tag_min; i <= tag_max; i++) {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, i, notificationIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE );
			if(pendingIntent!=null) {
				Log.d("[notification]", "cancel " + i);
				alarmManager.cancel(pendingIntent);
			}
		}
	}

	/**
	 * The upper bound is the larger of the caller's tag and the last committed maximum. For
	 * example, with m_max_tag 7 and an argument of 4, tags 1 to 7 are cancelled. The batch state
	 * is then reset.
	 */
	public void CancelAllNotifications(int next_next_schedule_tag)
	{
		cancelNotificationsRange(1, next_next_schedule_tag < m_max_tag ? m_max_tag : next_next_schedule_tag);
		m_max_tag = 0;
		m_schedule_previous_max_tag = 0;
		m_schedule_last_tag = 0;
		m_notifications = null;
	}

	/**
	 * When the permission is already granted this only logs. Otherwise the system prompt is shown
	 * and the answer arrives in onRequestPermissionsResult.
	 */
	public void RegisterNotifications(){
		try {
			int check = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
			if(check==PackageManager.PERMISSION_GRANTED ){
				Log.i("[notification]", "permission is already requested");
			}
			else{
				Log.i("[notification]", "permission request not from");
				ActivityCompat.requestPermissions(
						this,
						new String[]{Manifest.permission.POST_NOTIFICATIONS},
						REQUEST_CODE_POST_NOTIFICATIONS
				);
			}
		} catch (Exception e) {
			Log.e("[notification]", "failed permission request: " + e);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CODE_POST_NOTIFICATIONS) {
			// An empty grantResults array, which happens when the request is interrupted, produces
			// no toast.
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// POST_NOTIFICATIONS 권한이 승인됨
					showToast("The app was allowed to post notifications");
				} else {
					// POST_NOTIFICATIONS 권한이 거부됨
					showToast("The app was not allowed to post notifications");
				}
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Saves the committed maximum so that EndSchedule knows which old tags the new batch may leave
	 * behind.
	 */
	public void BeginSchedule() {
		try {
			m_schedule_previous_max_tag = m_max_tag;
			m_schedule_last_tag = 0;
			m_notifications = new ArrayList<>(3);
		}
		catch (Exception e) {
			Log.e("[notification]", "failed start schedule: " + e);
		}
	}

	public void EndSchedule() {
		try {
			// Cancels the tags that the previous batch used beyond this batch. For example, if the
			// previous maximum was 5 and this batch ended at 3, tags 4 and 5 are cancelled and
			// m_max_tag becomes 3.
			cancelNotificationsRange(m_schedule_last_tag + 1, m_schedule_previous_max_tag);
			m_max_tag = m_schedule_last_tag;
			m_schedule_previous_max_tag = 0;
			m_schedule_last_tag = 0;
			m_notifications = null;
		}
		catch (Exception e) {
			Log.e("[notification]", "failed end schedule: " + e);
		}
	}

	/**
	 * This removes notifications already posted. Pending alarms are untouched and are cancelled
	 * only through CancelAllNotifications or EndSchedule.
	 */
	public void ClearAllNotifications()
	{
		NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null)
			notificationManager.cancelAll();
	}

	private ViewTreeObserver.OnDrawListener m_after_first_draw_listener;
	private View m_after_first_draw_view;
	/**
	 * volatile because syncRunOnUiThread reads this flag from a waiting worker thread while the UI
	 * thread sets it in onDestroy.
	 */
	protected volatile boolean m_destroyed;

	private void clearAfterFirstDrawTasks()
	{
		detachAfterFirstDrawSchedule();
		m_after_first_draw_tasks.clear();
	}

	/**
	 * Removes the posted dispatcher and the draw listener, if the tree observer is still alive,
	 * and resets the state so the next runAfterFirstDraw starts over.
	 */
	private void detachAfterFirstDrawSchedule()
	{
		if (m_after_first_draw_view != null) {
			m_after_first_draw_view.removeCallbacks(m_after_first_draw_dispatcher);
			if (m_after_first_draw_listener != null) {
				ViewTreeObserver viewTreeObserver = m_after_first_draw_view.getViewTreeObserver();
				if (viewTreeObserver.isAlive()) {
					viewTreeObserver.removeOnDrawListener(m_after_first_draw_listener);
				}
			}
		}

		m_after_first_draw_view = null;
		m_after_first_draw_listener = null;
		m_after_first_draw_posted = false;
	}

	// Queues the task and runs it on the UI thread after the decor view is drawn for the first time.
	public final void runAfterFirstDraw(Runnable task)
	{
		// After destroy new tasks are dropped, so nothing runs against a torn-down activity.
		if (m_destroyed)
			return;

		m_after_first_draw_tasks.add(task);
		// If a listener is already attached, the task just joins the pending batch.
		if (m_after_first_draw_listener != null)
			return;

		m_after_first_draw_view = getWindow().getDecorView();
		m_after_first_draw_listener = new ViewTreeObserver.OnDrawListener() {
			@Override
			public void onDraw() {
				// Draws can repeat before the posted dispatcher runs, and this flag posts it only
				// once. Running it through post rather than inside onDraw lets it remove the
				// listener, which cannot be done during onDraw.
				if (m_after_first_draw_posted)
					return;

				m_after_first_draw_posted = true;
				m_after_first_draw_view.post(m_after_first_draw_dispatcher);
			}
		};

		m_after_first_draw_view.getViewTreeObserver().addOnDrawListener(m_after_first_draw_listener);
	}

	/**
	 * Runs the task on the UI thread and blocks the caller until it finishes, the activity is
	 * destroyed, or 3 seconds pass. After a timeout the task may still run later.
	 */
	public void syncRunOnUiThread(final Runnable task)
	{
		// A caller already on the main thread runs the task directly, since waiting for its own
		// looper would deadlock.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
			return;
		}

		if (m_destroyed) {
			Log.w("syncRunOnUiThread", "skip sync run because activity is destroyed");
			return;
		}

		final CountDownLatch latch = new CountDownLatch(1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					latch.countDown();
				}
			}
		});

		try {
			long remaining = TimeUnit.SECONDS.toMillis(3);
			// The wait is split into 50 ms slices, up to 60 of them in 3 seconds, so a destroy
			// during the wait releases the caller within about 50 ms.
			while (remaining > 0 && !m_destroyed) {
				long sliceMs = Math.min(remaining, 50L);
				boolean done = latch.await(sliceMs, TimeUnit.MILLISECONDS);
				if (done) return;
				remaining -= sliceMs;
			}

			if (m_destroyed) {
				Log.w("syncRunOnUiThread", "activity destroyed while waiting for UI thread");
			} else {
				Log.e("syncRunOnUiThread", "timeout waiting for UI thread");
			}
		}
		catch (InterruptedException e) {
			// The interrupt flag is restored so that callers higher up can still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Values are stored as longs in the private "nx_settings" preferences file. A missing key
	 * returns def_val.
	 */
	public long get_settings_value(String key, long def_val)
	{
		SharedPreferences preferences = getSharedPreferences("nx_settings", Context.MODE_PRIVATE);
		return preferences.getLong(key, def_val);
	}

	public void set_settings_value(String key, long value) {

		SharedPreferences preferences = getSharedPreferences("nx_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putLong(key, value);

		// apply writes to disk asynchronously, but the new value is visible to get_settings_value
		// at once.
		editor.apply();
	}

	/**
	 * File checks and URI building run on the shared executor and the chooser opens on the UI
	 * thread. If neither log file exists, nothing is shown.
	 */
	public void ExportLogs(final String currLog, final String prevLog)
	{
		final Context appContext = getApplicationContext();
		FEEDBACK_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final ArrayList<Uri> logs = getLogAttachments(appContext, currLog, prevLog);
					if (logs.isEmpty()) {
						return;
					}

					final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					intent.setType("text/plain");
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, logs);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								startActivity(Intent.createChooser(intent, null));
							} catch (Exception e) {
							}
						}
					});
				} catch (Exception e) {
				}
			}
		});
	}

	public void ShareDeepLink(String deeplinkurl, String devicvekey)
	{
		try {
			String appPackageName = getApplicationContext().getPackageName();

			Intent intent = new Intent(Intent.ACTION_SEND);
			Uri uri = Uri.parse(devicvekey);
			intent.setData(uri);
			intent.setType("text/plain");
			String message = deeplinkurl + "\n" + uri.toString();
			intent.putExtra(Intent.EXTRA_TEXT, message);
			// If no string resource named send_to exists, getIdentifier gives 0 and getText
			// throws, which the catch below logs.
			int sendTo = getApplicationContext().getResources().getIdentifier("send_to", "string", getApplicationContext().getPackageName());
			startActivity(Intent.createChooser(intent, getApplicationContext().getResources().getText(sendTo)));

		} catch (Exception e) {
			Log.e("ShareDeepLink", "is exception raises during sending : " + e);
		}
	}

	/**
	 * Copying is posted to the UI thread, so this returns before the clipboard is set.
	 */
	public void CopyToClipboard(final String link)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try {

					ClipboardManager clipboardManager = (ClipboardManager) BaseActivity.this.getSystemService(CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("simple text", link);
					clipboardManager.setPrimaryClip(clipData);
				}
				catch (Exception e)
				{
					Log.e("BaseActivity", "Failed copy to clipboard: " + e);
				}
			}

		});
	}

	/**
	 * Returns the text of the first clip item, or an empty string when there is no clip or the
	 * item has no text.
	 */
	public String GetClipboardText()
	{
		ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
		ClipData text = clipboard.getPrimaryClip();
		if(text != null) {
			ClipData.Item item = text.getItemAt(0);
			if(item != null) {
				CharSequence itemText = item.getText();
				if (itemText != null) {
					return itemText.toString();
				}
			}
		}

		return "";
	}

	/**
	 * The extra is removed after it is read, so only the first call for a launch intent returns
	 * the type and later calls return null.
	 */
	public String GetStartedFromNotificationType() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if(bundle != null) {
			String type = bundle.getString("notificationType");
			if(type != null) {
				intent.removeExtra("notificationType");
				return type;
			}
		}

		return null;
	}

	/**
	 * m_active_alert holds at most one popup at a time. ShowPopup and dismissPopup change it under
	 * the activity's lock.
	 */
	private AsyncPopup m_active_alert;

	@Override
	public String processPlatformExtension(String extensionName, String jsonValue)
	{
		try {
			return super.processPlatformExtension(extensionName, jsonValue);
		}
		catch (Exception e)
		{
			Log.e("BaseActivity", "processPlatformExtension: " + e.toString());
			onError(e);
		}

		// Any exception from the superclass is logged and reported through onError, and the caller
		// gets null.
		return null;
	}

	/**
	 * Only "request_geo_ip_info" is handled. In this class geoIpInfo returns false, so the call
	 * returns false unless a subclass overrides it.
	 */
	public boolean callPlatformAsync(String extensionName, String jsonValue, long delegate)
	{
		if (extensionName.equals("request_geo_ip_info") && geoIpInfo(delegate)) return true;

		return false;
	}

	public boolean geoIpInfo(long delegate)
	{
		return false;
	}

	/**
	 * The dialog is built on the UI thread. "Create report" starts the file-save flow with the
	 * delegate value, and "Cancel" just closes the dialog.
	 */
	public void ShowErrorPopup(final String title_arg, final String text_arg, final long delegate_arg){

		try {
			Log.i("popup", "ShowErrorPopup");

			final String title = title_arg;
			final String text = text_arg;
			final long delegate = delegate_arg;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Dialog_Alert);
					builder.setTitle(title);
					builder.setMessage(text);

					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});

					builder.setNeutralButton("Create report", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							onCreateErrorReportClick(delegate);
						}
					});

					Dialog dialog = builder.create();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
		}
		catch (Exception e) {
			Log.e("popup", "is exception raises during ShowErrorPopup: " + e);
		}
	}

	public Object ShowPopup(final String title_arg, final String text_arg, final String button0_arg, final String button1_arg, final long delegate_arg){

		try {
			Log.i("popup", "ShowPopup");

			final String title = title_arg;
			final String text = text_arg;
			final String button0 = button0_arg;
			final String button1 = button1_arg;
			final long delegate = delegate_arg;

			AsyncPopup popup;
			// A new popup first dismisses the current one, so at most one stays tracked. The
			// returned handle is the token that dismissPopup expects.
			synchronized (this) {
				if (m_active_alert != null) {
					m_active_alert.dismissFromGame();
					m_active_alert = null;
				}
				popup = m_active_alert = AsyncPopup.show(this, title, text, button0, button1, delegate);
			}

			return popup;
		}
		catch (Exception e) {
			Log.e("popup", "is exception raises during ShowPopup: " + e);
		}

		return null;
	}

	public void dismissPopup(Object extension)
	{
		try {
			Log.i("popup", "dismissPopup");
			AsyncPopup popup = (AsyncPopup)extension;

			synchronized (this) {
				// The field is cleared only if it still points at this popup, so dismissing an
				// older handle cannot clear a newer one. The popup is still dismissed either way.
				if (m_active_alert == popup) {
					m_active_alert = null;
				}
			}

			// A handle that is null or not an AsyncPopup throws here, and the catch logs it.
			popup.dismissFromGame();
		}
		catch (Exception e) {
			Log.e("popup", "is exception raises during dismissPopup: " + e);
		}
	}

	/**
	 * Unlike ExportLogs, the mail intent is sent even when no attachment file exists, in which
	 * case the stream list is empty.
	 */
	public void SendFeedback(final String supportEmail, final String topic, final String messageBody, final String attachment1, final String attachment2) {

		Context appContext = getApplicationContext();

		FEEDBACK_EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try{

					final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

					intent.setData(Uri.parse("mailto:" + supportEmail));
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail}); // recipients

					ArrayList<Uri> logs = getLogAttachments(appContext, attachment1, attachment2);
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, logs);

					intent.putExtra(Intent.EXTRA_SUBJECT, topic);
					intent.putExtra(Intent.EXTRA_TEXT, messageBody);

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try {
								startActivity(intent);
							} catch (Exception e) {
								Log.e("Feedback","startActivity failed: " + e);
							}
						}

					});
				}catch (Exception e)
				{
					Log.e("Feedback", "failed preparing feedback: " + e);
				}

			}
		});

	}

	/**
	 * Skips paths that are null, empty or missing. The authority must match a FileProvider
	 * declared for this package, and getUriForFile throws for paths it does not cover, which
	 * callers catch.
	 */
	private ArrayList<Uri> getLogAttachments(Context appContext, final String attachment1, final String attachment2) {
		String fileAuthority = appContext.getPackageName() + ".fileprovider";
		ArrayList<Uri> logs = new ArrayList<>(2);
		String logFiles[] = { attachment1, attachment2 };
		for (String logPath : logFiles) {
			if (logPath == null || logPath.isEmpty()) {
				continue;
			}
			File logFile = new File(logPath);
			if (!logFile.exists()) {
				continue;
			}

			Uri logUri = FileProvider.getUriForFile(appContext, fileAuthority, logFile);
			logs.add(logUri);
		}
		return logs;
	}

	public void clearInstallData()
	{
		InstallReceiver.clearData(getApplicationContext());
	}

	public boolean showAppReview(long arg)
	{
		return false;
	}

	/**
	 * The create-document intent is built on the game thread and started on the UI thread. The
	 * chosen URI comes back in onActivityResult under REQUEST_CODE_CREATE_REPORT_FILE.
	 */
	private void onCreateErrorReportClick(long arg)
	{
		final File downloadsPath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS);
		runOnGameThread(new Runnable()
		{
			@Override
			public void run()
			{
				Uri file_uri = Uri.fromFile(downloadsPath);

				Intent intent_create_file = new Intent(Intent.ACTION_CREATE_DOCUMENT);
				intent_create_file.addCategory(Intent.CATEGORY_OPENABLE);
				intent_create_file.setType("application/zip");
				String fileName = ErrorReportGenerator.generateFileName(ResourcesHelper.getString(BaseActivity.this, "error_report_name"));
				intent_create_file.putExtra(Intent.EXTRA_TITLE, fileName);
				intent_create_file.putExtra(DocumentsContract.EXTRA_INITIAL_URI, file_uri);

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						startActivityForResult(intent_create_file, REQUEST_CODE_CREATE_REPORT_FILE);
					}

				});

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		if (requestCode == REQUEST_CODE_CREATE_REPORT_FILE)
		{
			// A cancel or null data writes nothing, and a toast appears only when writeArchive
			// reports success.
			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{
					Uri file_uri = data.getData();
					Context context = this;
					if (ErrorReportGenerator.writeArchive(context, file_uri))
					{
						showToast("Error report saved");
					}
				}
			}


		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A non-null m_toast means a toast was shown less than 3 seconds ago. A new message is then
	 * retried every 3 seconds, so messages follow one another and none replaces another.
	 */
	Toast m_toast = null;
	public void showToast(final String text)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(m_toast!=null)
				{
					m_toast_handle.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							showToast(text);
						}
					},3000);
				}
				else
				{
					m_toast = Toast.makeText(BaseActivity.this.getApplicationContext(),text,Toast.LENGTH_LONG);
					m_toast.show();
					m_toast_handle.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							m_toast = null;
						}
					},3000);
				}
			}
		});

	}
	/**
	 * Created during field initialization, so it is bound to the looper of the thread that creates
	 * the activity.
	 */
	final Handler m_toast_handle =new Handler();

	public Uri resourceToUri(int resId) {
		Resources resources = getResources();
		Uri uri = new Uri.Builder()
				.scheme("android.resource")
				.authority(resources.getResourcePackageName(resId))
				.appendPath(resources.getResourceTypeName(resId))
				.appendPath(resources.getResourceEntryName(resId))
				.build();
		Log.d(TAG, "resourceToUri: " + uri.toString());
		return uri;
	}

	/**
	 * Returns the versionName of the given package, or null when the package is not installed or
	 * the lookup throws.
	 */
	public String getPackageVersionName(String package_name) {
		String result = null;
		PackageManager packageManager = getPackageManager();

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(package_name, 0);
			Log.d(TAG, "package: " + package_name);
			Log.d(TAG, "version name: " + packageInfo.versionName);
			Log.d(TAG, "version code: " + packageInfo.versionCode);

			result = packageInfo.versionName;
		}
		catch (android.content.pm.PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Android System WebView is not found");
		}
		catch (Exception e) {
			Log.e(TAG, "Exception : " + e.toString());
		}
		return result;
	}


}
