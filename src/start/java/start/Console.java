package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.DRATATIA.net.NetworkBase;
import com.DRATATIA.net.NetworkRequest;
import com.facebook.login.LoginFragment;

import facebookserver.FacebookServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The engine stand-in's command reader, one command a line, until the end of input:
 *   ACTION DATA                    processPlatformExtension(ACTION, DATA); prints its answer
 *   .call METHOD ARG...            calls the launcher's public METHOD; args are words, "json
 *                                  strings" or {json objects}; prints the result
 *                                  (a word ~/NAME, here and below, is NAME in the app's cache)
 *   .screen [FILE.png]             prints what the screen shows, the last toast, the
 *                                  notifications and the gallery (or draws the screen to a PNG)
 *   .click TEXT / .back            presses the view showing TEXT / the Back key
 *   .link URL                      the shown web page follows a link to URL
 *   .result CODE [URI]             answers the activity that an outside app was asked for
 *   .permit yes|no                 answers the last permission request
 *   .alarms / .fire                lists the alarms / fires the next one
 *   .broadcast ACTION|CLASS K=V... sends a broadcast with string (or [a,b] list) extras
 *   .net get|post|poststream|download URL [DATA|PATH]   an engine request, run to its end
 *   .applink URL                   the player clicked a Facebook app link to URL before installing
 *   .wait MS                       lets MS milliseconds pass (the clock and real time)
 * Native callbacks print themselves as "native ..." lines; started activities are built and
 * their results handed back to their caller.
 */
class Console {
    private static final List<String> RUNTIME_PERMISSIONS = Arrays.asList(
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    private final Context context = RuntimeEnvironment.getApplication();
    private final Activity launcher;
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Map<WebView, String> loadedPages = new java.util.WeakHashMap<>();
    private ShadowActivity.IntentForResult outside = null;
    private Activity outsideCaller = null;

    Console() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = launch.getComponent().getClassName();
        // Robolectric's device knows no platform permission: it grants those that the manifest
        // asks for at install, all but the runtime ones, which wait for .permit.
        for (String permission : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (!RUNTIME_PERMISSIONS.contains(permission)) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class)).setup();
        screens.push(controller);
        requestCodes.push(-1);
        launcher = controller.get();
        // The device draws the first frame, which Robolectric doesn't: the game's after-first-draw
        // tasks (the privacy flow, then the MRGS services) wait on it.
        launcher.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        settle(300);
        System.out.println("started " + name);
    }

    void run(BufferedReader in) throws Exception {
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                execute(line);
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
            settle(300);
        }
    }

    private void execute(String line) throws Exception {
        if (!line.startsWith(".")) {
            int space = line.indexOf(' ');
            String action = space < 0 ? line : line.substring(0, space);
            String data = space < 0 ? "" : line.substring(space + 1);
            Method process = launcher.getClass().getMethod("processPlatformExtension", String.class, String.class);
            System.out.println("= " + process.invoke(launcher, action, data));
            return;
        }
        List<String> words = words(line);
        String command = words.remove(0);
        switch (command) {
            case ".call": call(words.remove(0), words); break;
            case ".screen": screen(words.isEmpty() ? null : words.get(0)); break;
            case ".click": click(String.join(" ", words)); break;
            case ".link": link(words.get(0)); break;
            case ".js": js(words.remove(0), words); break;
            case ".back": back(); break;
            case ".result": answerOutside(Integer.parseInt(words.get(0)), words.size() > 1 ? words.get(1) : null); break;
            case ".permit": permit(words.get(0).equals("yes")); break;
            case ".alarms": alarms(); break;
            case ".fire": fire(); break;
            case ".broadcast": broadcast(words); break;
            case ".net": net(words); break;
            case ".applink": FacebookServer.clickAppLink(words.get(0)); break;
            case ".wait": // the clock, and as long in real time for the SDKs' threads
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words.get(0))));
                settle(Long.parseLong(words.get(0)));
                break;
            default: System.out.println("unknown command " + command);
        }
    }

    /** Words split on spaces; a "quoted string" or a {balanced json object} is one word. */
    private static List<String> words(String line) throws Exception {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ') { i++; continue; }
            int end = i;
            if (c == '"' || c == '{' || c == '[') {
                JSONTokener tokener = new JSONTokener(line.substring(i));
                Object value = tokener.nextValue();
                // toString gives " at character N of ...": N is how far the tokener read.
                String told = tokener.toString();
                end = i + Integer.parseInt(told.substring(told.indexOf("character ") + 10, told.indexOf(" of ")));
                words.add(value instanceof String ? (String) value : line.substring(i, end));
            } else {
                while (end < line.length() && line.charAt(end) != ' ') end++;
                String word = line.substring(i, end); // ~/NAME: a file in the app's cache folder
                words.add(word.startsWith("~/") ? RuntimeEnvironment.getApplication().getCacheDir() + word.substring(1) : word);
            }
            i = end;
        }
        return words;
    }

    private void call(String name, List<String> args) throws Exception {
        for (Method method : launcher.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < values.length; i++) values[i] = convert(args.get(i), types[i]);
            Object result = method.invoke(launcher, values);
            System.out.println("= " + (method.getReturnType() == void.class ? "done" : result));
            return;
        }
        System.out.println("no public method " + name + " with " + args.size() + " arguments");
    }

    private static Object convert(String text, Class<?> type) {
        if (text.equals("null") && !type.isPrimitive()) return null;
        if (type == int.class || type == Integer.class) return Integer.parseInt(text);
        if (type == long.class || type == Long.class) return Long.parseLong(text);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        if (type == float.class || type == Float.class) return Float.parseFloat(text);
        return text;
    }

    private Activity top() {
        return screens.peek().get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View topView() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private void screen(String png) throws Exception {
        View root = topView();
        if (png != null) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("drew " + png);
            return;
        }
        System.out.println("screen " + (dialog() != null ? "dialog over " : "") + top().getClass().getName());
        printTexts(root, "  ");
        if (ShadowToast.getLatestToast() != null) System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            Bundle extras = n.extras;
            System.out.println("  notification " + extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + extras.getCharSequence(Notification.EXTRA_TEXT) + " (" + n.getChannelId() + ")");
        }
        File[] gallery = Gallery.folder().listFiles();
        for (File image : gallery == null ? new File[0] : gallery) {
            System.out.println("  gallery " + image.getName() + " " + image.length() + " bytes");
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            String text = page == null ? null : page.data.replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            System.out.println(indent + "WebView: " + (page == null ? shadowOf((WebView) view).getLastLoadedUrl() : page.baseUrl + " page: " + text));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }

    /** A press and release of Back, to the dialog on top or else the activity. */
    private void back() {
        Dialog dialog = dialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) dialog.dispatchKeyEvent(event); else top().dispatchKeyEvent(event);
        }
    }

    private void click(String text) {
        View view = find(topView(), text);
        if (view == null) {
            System.out.println("nothing shows " + text);
        } else {
            // A tap on a text goes to the nearest view that takes clicks, such as a list's row.
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void permit(boolean yes) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null) {
            System.out.println("no permission was asked");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (yes) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** What a WebView does when its page follows a link: its client may take the URL instead. */
    private void link(String url) {
        WebView web = findWebView(topView());
        if (web == null) {
            System.out.println("no web page shown");
            return;
        }
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request)) web.loadUrl(url);
    }

    /** What the shown page's script would call (Robolectric runs none): METHOD of the page's JavaScript interface NAME. */
    private void js(String call, List<String> args) throws Exception {
        WebView web = findWebView(topView());
        Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(call.substring(0, call.indexOf('.')));
        if (bridge == null) {
            System.out.println("no page with " + call);
            return;
        }
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(call.substring(call.indexOf('.') + 1)) && method.getParameterCount() == args.size()) {
                System.out.println("= " + method.invoke(bridge, args.toArray()));
            }
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void alarms() {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            System.out.println("  alarm at " + alarm.getTriggerAtMs() + " ms: "
                    + shadowOf(alarm.operation).getSavedIntent().getExtras());
        }
    }

    private void fire() throws Exception {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        if (alarm == null) {
            System.out.println("no alarm");
            return;
        }
        alarms.cancel(alarm.operation);
        alarm.operation.send();
        System.out.println("fired alarm at " + alarm.getTriggerAtMs() + " ms");
    }

    private void broadcast(List<String> words) {
        String target = words.get(0);
        Intent intent = new Intent();
        if (target.contains(".") && Character.isUpperCase(target.charAt(target.lastIndexOf('.') + 1))) {
            intent.setClassName(context, target);
        } else {
            intent.setAction(target).setPackage(context.getPackageName());
        }
        for (String pair : words.subList(1, words.size())) {
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("[") && value.endsWith("]")) {
                intent.putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(value.substring(1, value.length() - 1).split(","))));
            } else {
                intent.putExtra(key, value);
            }
        }
        context.sendBroadcast(intent);
    }

    private void net(List<String> words) throws Exception {
        NetworkBase network = (NetworkBase) launcher.getClass().getMethod("getNetwork").invoke(launcher);
        String kind = words.get(0);
        String url = words.get(1);
        String extra = words.size() > 2 ? words.get(2) : "";
        NetworkRequest request;
        switch (kind) {
            case "get": request = network.httpGET(url, 10); break;
            case "post": request = network.httpPOST(url, 10, extra.getBytes(StandardCharsets.UTF_8)); break;
            case "poststream": request = network.httpPOSTStream(url, 10, NetworkBase.openStream(extra.getBytes(StandardCharsets.UTF_8))); break;
            case "download": request = network.httpDownloadFile(url, 10, extra); break;
            default: System.out.println("unknown request " + kind); return;
        }
        if (request == null || !request.start()) {
            System.out.println("= failed");
            return;
        }
        long deadline = System.currentTimeMillis() + 15000;
        while (!request.isDone() && System.currentTimeMillis() < deadline) {
            network.process();
            Thread.sleep(5);
        }
        System.out.println("= " + (request.isDone() ? request.getCode() + " " + request.getBody() : "timed out"));
    }

    private void answerOutside(int resultCode, String uri) {
        if (outside == null) {
            System.out.println("no outside app was asked");
            return;
        }
        Intent data = uri == null ? null : new Intent().setData(Uri.parse(uri));
        shadowOf(outsideCaller).receiveResult(outside.intent, resultCode, data);
        outside = null;
    }

    /**
     * Runs what the main looper has, for a while, so that work handed to other threads can come
     * back; then builds the activities that were started and returns the results of those that
     * finished.
     */
    private void settle(long ms) throws Exception {
        long deadline = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < deadline);
        Activity caller = top();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            Class<?> own = intent.getComponent() == null ? null : classOf(intent.getComponent().getClassName());
            if (intent.hasExtra(LoginFragment.REQUEST_KEY)) {
                System.out.println("Facebook login: the local user is signed in");
                shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, FacebookServer.signIn(intent));
            } else if (own != null && Activity.class.isAssignableFrom(own)) {
                screens.peek().pause(); // a screen on top pauses the one below, as on a device
                screens.push(Robolectric.buildActivity(own.asSubclass(Activity.class), intent).setup());
                requestCodes.push(started.requestCode);
                System.out.println("started " + own.getName());
                shadowOf(Looper.getMainLooper()).idle();
                answerStore(top(), intent);
            } else {
                Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("started outside " + intent + (inner != null ? " for " + inner + " " + inner.getExtras() : " " + intent.getExtras()));
                if (started.requestCode >= 0) {
                    outside = started;
                    outsideCaller = caller;
                }
            }
        }
        while (screens.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> finished = screens.pop();
            int requestCode = requestCodes.pop();
            ShadowActivity shadow = shadowOf(finished.get());
            finished.pause().stop().destroy();
            screens.peek().resume(); // and the one below resumes when it goes
            System.out.println("finished " + finished.get().getClass().getName());
            if (requestCode >= 0) {
                shadowOf(top()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The page that the shown web view was given finishes loading, as a device reports it.
        WebView web = findWebView(topView());
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url != null && !url.equals(loadedPages.put(web, url)) && shadowOf(web).getWebViewClient() != null) {
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The store stand-in plays its purchase screen for a purchase that the billing client opened. */
    private void answerStore(Activity screen, Intent intent) {
        ShadowActivity.IntentSenderRequest request = shadowOf(screen).getLastIntentSenderRequest();
        PendingIntent buy = intent.getParcelableExtra("BUY_INTENT");
        if (request == null || buy == null || PlayStore.store == null) return;
        Intent answer = PlayStore.store.purchase(shadowOf(buy).getSavedIntent());
        System.out.println("store purchase screen answers " + answer.getExtras());
        shadowOf(screen).getNextStartedActivityForResult(); // the store's screen, answered here
        shadowOf(screen).callOnActivityResult(request.requestCode, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
