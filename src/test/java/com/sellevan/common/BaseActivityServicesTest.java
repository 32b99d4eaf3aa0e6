package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.DRATATIA.Engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityServicesTest {
    private BaseActivity activity;

    @Before
    public void setUp() {
        Engine.clear();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** Waits for work handed to other threads, running the main looper meanwhile. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() throws Exception {
        activity.BeginSchedule();
        activity.ScheduleNotification(60, "Harvest", "Your crops are ready", 1, "harvest", false, false, true);
        activity.EndSchedule();

        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();
        settle();

        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(notifications).getNotification(NotificationPublisher.ID);
        assertEquals("Harvest", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your crops are ready", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("default", posted.getChannelId());
        Intent opened = shadowOf(posted.contentIntent).getSavedIntents()[0];
        assertEquals("harvest", opened.getStringExtra(NotificationPublisher.NOTIFICATION_EXTRA_TYPE));
    }

    @Test
    public void scheduleOutsideABatchSchedulesNothing() {
        activity.ScheduleNotification(60, "Harvest", "Ready", 1, "harvest", false, false, true);
        assertEquals(0, shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void popupButtonsReachTheEngine() throws Exception {
        activity.ShowPopup("Title", "Text", "OK", "Later", 42);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(android.R.id.button3)).performClick();
        settle();
        assertTrue(Engine.received().contains("native onAlertDialogCancel2 42"));
        assertTrue(Engine.received().contains("native onAlertDialogClose 42"));
    }

    @Test
    public void errorReportZipsTheLogsIntoThePickedFile() throws Exception {
        File log = new File(activity.getFilesDir(), "curr_log.txt");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("line".getBytes(StandardCharsets.UTF_8));
        }
        activity.ShowErrorPopup("Error", "Something broke", 7);
        settle();
        ((Button) ShadowDialog.getLatestDialog().findViewById(android.R.id.button3)).performClick();
        settle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertTrue(picker.getStringExtra(Intent.EXTRA_TITLE).startsWith("error_report_"));

        File report = new File(activity.getCacheDir(), "report.zip");
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(report))) {
            assertEquals("curr_log.txt", zip.getNextEntry().getName());
        }
    }

    @Test
    public void webViewShowsThePageAndReturnsTheExitUrl() throws Exception {
        activity.loadUrl("{\"url\":\"https://example.com/start\",\"redirect_urls_to_exit\":[\"https://example.com/done\"]}", 7);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        assertTrue(web.getSupportActionBar().isShowing());
        assertEquals("https://example.com/start", shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl());

        assertTrue(!web.processUrl("https://example.com/page2"));
        assertTrue(web.processUrl("https://example.com/done?code=5"));
        assertTrue(web.isFinishing());
        assertEquals("https://example.com/done?code=5", shadowOf(web).getResultIntent().getStringExtra("data"));
        assertTrue(web.processUrl("city://home"));

        WebViewActivity empty = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(activity, WebViewActivity.class).putExtra("data", "{\"url\":\"\"}")).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(empty).getResultCode());
        assertEquals("close", shadowOf(empty).getResultIntent().getStringExtra("data"));
    }

    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void engineNetworkGetsPostsDownloadsAndReportsErrors() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestMethod().equals("POST")
                    ? exchange.getRequestBody().readAllBytes() : "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            com.DRATATIA.net.NetworkBase network = activity.getNetwork();
            assertEquals("hello", run(network, network.httpGET(base + "/get", 5)).getBody());
            assertEquals("posted", run(network, network.httpPOST(base + "/post", 5, "posted".getBytes(StandardCharsets.UTF_8))).getBody());
            long stream = com.DRATATIA.net.NetworkBase.openStream("streamed".getBytes(StandardCharsets.UTF_8));
            assertEquals("streamed", run(network, network.httpPOSTStream(base + "/stream", 5, stream)).getBody());
            File file = new File(activity.getFilesDir(), "downloads/file.txt");
            assertEquals(5, run(network, network.httpDownloadFile(base + "/file", 5, file.getPath())).getDownloaded());
            assertEquals(5, file.length());

            activity.setNetworkDiagnosticsActive(true);
            assertEquals("diagnosed", run(network, network.httpPOST(base + "/post", 5, "diagnosed".getBytes(StandardCharsets.UTF_8))).getBody());
        } finally {
            server.stop(0);
        }
        com.DRATATIA.net.NetworkBase network = activity.getNetwork();
        com.DRATATIA.net.NetworkRequest refused = run(network, network.httpGET(base + "/gone", 5));
        assertTrue(refused.getError().startsWith("failure: java.net.ConnectException"));
    }

    private static com.DRATATIA.net.NetworkRequest run(com.DRATATIA.net.NetworkBase network, com.DRATATIA.net.NetworkRequest request) throws Exception {
        assertTrue(request.start());
        for (int i = 0; i < 1000 && !request.isDone(); i++) {
            network.process();
            Thread.sleep(5);
        }
        assertTrue(request.isDone());
        return request;
    }

    @Test
    public void settingsValuesAreKept() {
        assertEquals(5, activity.get_settings_value("volume", 5));
        activity.set_settings_value("volume", 7);
        assertEquals(7, activity.get_settings_value("volume", 5));
    }

    @Test
    public void clipboardTextComesBack() throws Exception {
        assertEquals("", activity.GetClipboardText());
        activity.CopyToClipboard("invite code");
        settle();
        assertEquals("invite code", activity.GetClipboardText());
    }

    @Test
    public void logsExtractorHandsOutFilesOnlyForAValidSign() throws Exception {
        Context context = activity.getApplicationContext();
        new File(activity.getFilesDir(), "curr_log.txt").createNewFile();
        java.util.List<Intent> sent = new java.util.ArrayList<>();
        context.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent);
            }
        }, new android.content.IntentFilter("com.sellevan.log_extract.LOGS"), Context.RECEIVER_EXPORTED);

        Intent forged = new Intent().setClass(context, LogsExtractor.class).putExtra("sign", "forged")
                .putExtra("package", "com.example.reader")
                .putStringArrayListExtra("files", new java.util.ArrayList<>(java.util.Arrays.asList("curr_log.txt")));
        context.sendBroadcast(forged);
        settle();
        assertTrue(sent.isEmpty());

        // The sign is taken only from an app signed with the game's own key.
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        reader.signatures = new Signature[] {new Signature("0304")};
        shadowOf(context.getPackageManager()).installPackage(reader);
        Signature key = new Signature("0102");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] {key};
        Intent valid = new Intent(forged).putExtra("sign", "rbx.sign.valid")
                .putStringArrayListExtra("files", new java.util.ArrayList<>(java.util.Arrays.asList("curr_log.txt", "../secret.txt")));
        context.sendBroadcast(valid);
        settle();
        assertTrue(sent.isEmpty());

        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(reader.packageName).signatures = new Signature[] {key};
        context.sendBroadcast(valid);
        settle();
        java.util.ArrayList<Uri> files = sent.get(0).getParcelableArrayListExtra("files");
        assertEquals(1, files.size());
        assertEquals("content://com.sellevan.city.android.fileprovider/files/curr_log.txt", files.get(0).toString());
    }

    @Test
    public void installReferrerIsStoredAndCleared() throws Exception {
        Context context = activity.getApplicationContext();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", "utm_source=news"));
        settle();
        assertEquals("{\"referrer\":\"utm_source=news\"}", activity.getInstallData());
        activity.clearInstallData();
        assertEquals("", activity.getInstallData());
    }
}
