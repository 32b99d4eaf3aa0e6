/*
 * Posts local notifications described by broadcast extras, and offers the same path to direct
 * callers through showNotification. onReceive copies the intent and hands it to a background pool.
 * runOnReceive joins the text lines and calls showNotification, which makes sure the two channels
 * exist on Android O and later, builds the notification with getNotification and posts it. The
 * update_last flag chooses between replacing one fixed notification and its tap intent, or adding
 * a new one with ids from a shared counter. Channel creation is guarded by a volatile flag and a
 * lock, and is skipped once both channels exist.
 */
package com.sellevan.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationPublisher extends BroadcastReceiver {
  static final String TAG = "[notification]";

  /**
   * Cached pool, so each broadcast and each async channel setup may run on its own thread.
   */
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
  private static final Object NOTIFICATION_CHANNELS_LOCK = new Object();

  public static final int MAX_LINES = 3;

  public static final String NOTIFICATION_LAST_TYPE = "notification-type";
  public static final String NOTIFICATION_TITLE = "notification-title";
  public static final String NOTIFICATION_FULL_TEXT = "notification-full";
  public static final String NOTIFICATION_SILENT = "notification-silent";
  public static final String NOTIFICATION_CUSTOM_BG = "notification-custom-bg";
  public static final String NOTIFICATION_UPDATE_LAST = "notification-update-last";

  /**
   * Key for the extra that carries the notification type into the launch intent.
   */
  public static final String NOTIFICATION_EXTRA_TYPE  = "notificationType";
  /**
   * These two are resource string names; the real channel ids are read from resources under them.
   */
  public static final String REGULAR_NOTIFICATION_CHANNEL_ID = "default_notification_channel_id";
  public static final String NIGHT_NOTIFICATION_CHANNEL_ID = "night_notification_channel_id";
  /**
   * Request code for the tap intent of the replaceable notification, paired with
   * FLAG_UPDATE_CURRENT in getNotification.
   */
  private static final int NOTIFICATION_TAG = 1000;
  /**
   * Notification id reused whenever update_last is set, so each such post replaces the previous
   * one.
   */
  public static final int ID = 1;

  private static volatile boolean s_notification_channels_created = false;

  /**
   * Starts at ID + 1 = 2. Because incrementAndGet runs first, the first generated id is 3, and ids
   * keep climbing for the life of the process.
   */
  private static final AtomicInteger id_gen_cntr = new AtomicInteger(ID + 1);

  @Override
  public void onReceive(Context context, Intent intent) {
    PendingResult pendingResult = goAsync();
    final Context app_context = context.getApplicationContext();
    // Copied so the worker reads its own Intent after onReceive has returned.
    final Intent intent_copy = new Intent(intent);

    EXECUTOR.execute(() -> runOnReceive(intent_copy, app_context, pendingResult));
  }

  /**
   * Reads the channel name and description from resources by key, then registers the channel. Any
   * RuntimeException during lookup or registration is logged and reported as false.
   */
  private static boolean createNotificationChannel(
      Context context,
      NotificationManager notification_manager,
      String channel_id,
      String channel_name_key,
      String channel_description_key,
      int importance,
      boolean vibration,
      boolean blinking,
      boolean badge)
  {
    try {
      String channel_name = ResourcesHelper.getString(context, channel_name_key);
      String description = ResourcesHelper.getString(context, channel_description_key);
        NotificationChannel ch;
        ch = new NotificationChannel(channel_id, channel_name, importance);
        ch.setDescription(description);

        ch.enableLights(blinking);
        ch.enableVibration(vibration);

        // A new channel shows badges by default, so only the false case needs a call.
        if (!badge) {
            ch.setShowBadge(false);
        }

      notification_manager.createNotificationChannel(ch);
      return true;
    } catch(RuntimeException e) {
      Log.e(TAG, "Could not create notification channel " + channel_name_key + ": " + e);
      return false;
    }
  }

  /**
   * Double-checked: the volatile read skips the lock once the channels exist, and the second check
   * inside the lock stops two threads from building them twice.
   */
  public static void ensureNotificationChannels(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !s_notification_channels_created ) {
      synchronized (NOTIFICATION_CHANNELS_LOCK) {
        if (!s_notification_channels_created) {
          NotificationManager notification_manager = context.getSystemService(NotificationManager.class);
          if (notification_manager == null) {
            Log.e(TAG, "NotificationManager is unavailable");
          }
          else {
            // Regular channel: default importance, with vibration, lights and badge.
            boolean regular_channel = createNotificationChannel(
                    context,
                    notification_manager,
                    ResourcesHelper.getString(context, REGULAR_NOTIFICATION_CHANNEL_ID),
                    "regular_notification_channel_name",
                    "regular_notification_channel_description",
                    NotificationManager.IMPORTANCE_DEFAULT , true, true, true);
            // Night channel, used for silent posts: low importance, no vibration or badge, lights
            // kept.
            boolean night_channel = createNotificationChannel(
                    context,
                    notification_manager,
                    ResourcesHelper.getString(context, NIGHT_NOTIFICATION_CHANNEL_ID),
                    "night_notification_channel_name",
                    "night_notification_channel_description",
                    NotificationManager.IMPORTANCE_LOW, false, true, false);

            // Marked done only if both channels were created; otherwise the next call tries both
            // again.
            s_notification_channels_created = regular_channel && night_channel;
          }
        }
      }
    }
  }

  public static void ensureNotificationChannelsAsync(Context context) {
    // Same check before queuing, so nothing is queued once the channels exist; the work uses the
    // application context.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !s_notification_channels_created ) {
      Context app_context = context.getApplicationContext();

      EXECUTOR.execute(() -> ensureNotificationChannels(app_context));
    }
  }

  public static int genID(){
    return id_gen_cntr.incrementAndGet();
  }

  private static Bitmap getBitmapFromDrawable(Drawable drawable) {
    // Draws the drawable at its intrinsic size into an ARGB bitmap. A drawable with no intrinsic
    // size reports -1, which makes createBitmap throw; the caller catches that.
    Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bmp;
  }

  /**
   * Joins the lines with newlines, so {"a","b"} gives a and b on two lines. A null or empty array
   * throws, which runOnReceive catches and logs.
   */
  private String getMergedContent( String[] lines )
  {
    StringBuilder result = new StringBuilder();
    result.append(lines[0]);
    for( int i = 1; i < lines.length; ++i )
    {
      result.append('\n');
      result.append(lines[i]);
    }
    return result.toString();
  }

  /**
   * Every resource is looked up by name at runtime; a name that is not found gives id 0.
   */
  private static Notification getNotification( Context context, String title, String content, String notification_type, boolean silent, boolean custom_bg, boolean update_last )
  {
    final String pkg_name = context.getPackageName();
    final int id_res_app_name = context.getResources().getIdentifier( "app_name", "string", pkg_name );
    int id_res_drawable = context.getResources().getIdentifier( "icon_status_bar", "drawable", context.getPackageName() );
    int id_res_mipmap 	= context.getResources().getIdentifier( "ic_launcher", "mipmap", pkg_name );

    // High priority orders the notification before O; from O on, the channel importance applies
    // instead.
    int priority_main = Notification.PRIORITY_HIGH;

    // Silent posts go to the night channel, others to the regular one.
    NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(context, silent? ResourcesHelper.getString(context, NIGHT_NOTIFICATION_CHANNEL_ID): ResourcesHelper.getString(context, REGULAR_NOTIFICATION_CHANNEL_ID));

    String title_new = title;
    // A null or empty title falls back to the app_name string.
    if( title == null || title.isEmpty() )
      title_new = context.getResources().getString(id_res_app_name);

    if(custom_bg) {
      // Custom layout: one RemoteViews serves both the collapsed and the expanded view, with
      // title, text, background image and launcher icon filled in by view id.
      int custom_layout_id = context.getResources().getIdentifier( "custom_notification", "layout", pkg_name);
      final RemoteViews bigView = new RemoteViews( context.getPackageName(), custom_layout_id );

      int res_id_background = context.getResources().getIdentifier( "notif_background", "drawable", pkg_name );

      int res_id_imageview = context.getResources().getIdentifier( "notification_layout_image_id", "id", pkg_name );
      int res_id_title = context.getResources().getIdentifier( "notification_layout_title_id", "id", pkg_name );
      int res_id_description = context.getResources().getIdentifier( "notification_layout_text_id", "id", pkg_name );
      int res_id_background_imageview = context.getResources().getIdentifier( "notification_layout_background_image_id", "id", pkg_name );

      bigView.setTextViewText(res_id_title, title_new);
      bigView.setTextViewText(res_id_description, content);
      bigView.setImageViewResource(res_id_background_imageview, res_id_background);

      bigView.setImageViewResource(res_id_imageview, id_res_mipmap);

      notification_builder.setCustomContentView(bigView);
      notification_builder.setCustomBigContentView(bigView);
    } else {
      notification_builder.setContentTitle(title_new);
      notification_builder.setContentText(content);

      final NotificationCompat.BigTextStyle big_text_style = new NotificationCompat.BigTextStyle();
      big_text_style.bigText(content);

      notification_builder.setStyle(big_text_style);
      // On O and later, the app icon from the package manager is drawn to a bitmap whatever
      // drawable type it is. Earlier versions decode the ic_launcher mipmap directly.
      if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        try {
          final PackageManager pm = context.getPackageManager();
          final Drawable applicationIcon = pm.getApplicationIcon(pkg_name);
          notification_builder.setLargeIcon(getBitmapFromDrawable(applicationIcon));
        } catch (Exception e) {
          Log.e(TAG, "failed set icon: " + e.toString());
        }
      }else {
        notification_builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), id_res_mipmap));
      }
    }
    notification_builder.setSmallIcon(id_res_drawable);
    notification_builder.setAutoCancel(true);

    int defaults = Notification.DEFAULT_ALL;
    // Silent posts keep only the default lights, dropping sound and vibration.
    if (silent) {
      defaults = Notification.DEFAULT_LIGHTS;
    }
    // DEFAULT_LIGHTS, in both values, also sets FLAG_SHOW_LIGHTS.
    notification_builder.setDefaults(defaults);
    notification_builder.setPriority(priority_main);

    // A tap opens the package's launch activity; if the package has none, this returns null and
    // the next line throws.
    Intent resInent = context.getPackageManager().getLaunchIntentForPackage(pkg_name);
    resInent.putExtra(NOTIFICATION_EXTRA_TYPE, notification_type);


    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    // Adds the launch activity's declared parent activities, so back navigation passes through
    // them.
    stackBuilder.addParentStack(resInent.getComponent());

    ArrayList<Intent> stack_intents = new ArrayList<>();
    for (Intent parent : stackBuilder) stack_intents.add(parent);
    stack_intents.add(resInent);
    int flags_mode = PendingIntent.FLAG_IMMUTABLE;
    if( update_last )
      flags_mode |= PendingIntent.FLAG_UPDATE_CURRENT;
    if (stack_intents.isEmpty()) {
      throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
    }
    Intent[] intents = stack_intents.toArray(new Intent[0]);
    // The first intent is copied before the flags are added, so the tap starts a new task placed
    // over home.
    intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
    // With update_last, the fixed request code plus FLAG_UPDATE_CURRENT reuses one PendingIntent
    // and refreshes its extras. Otherwise a new genID code gives each notification its own
    // PendingIntent and its own notification type.
    PendingIntent pending = PendingIntent.getActivities(context, update_last ? NOTIFICATION_TAG : genID(), intents, flags_mode, null);
    notification_builder.setContentIntent(pending);

    // Builds the notification.
    return notification_builder.build();
  }

  private void runOnReceive(Intent intent, Context app_context, PendingResult pending_result) {
    try {
      String notification_type = intent.getStringExtra(NOTIFICATION_LAST_TYPE);
      String title = intent.getStringExtra(NOTIFICATION_TITLE);
      String[] content_lines = intent.getStringArrayExtra(NOTIFICATION_FULL_TEXT);
      // When these extras are absent, silent defaults to false, and custom_bg and update_last
      // default to true.
      boolean silent = intent.getBooleanExtra(NOTIFICATION_SILENT, false);
      boolean custom_bg = intent.getBooleanExtra(NOTIFICATION_CUSTOM_BG, true);
      boolean update_last = intent.getBooleanExtra(NOTIFICATION_UPDATE_LAST, true);

      String content = getMergedContent(content_lines);

      Log.i(TAG, "onReceive: "
              + content
              + (silent ? " silent" : " with sound")
              + " intent: " + intent.toString()
      );

      showNotification(app_context, title, content, notification_type, silent, custom_bg, update_last);
    } catch (Exception e) {
      Log.e(TAG, "onReceive failed: " + e);
    } finally {
      // Ends the async broadcast even after a failure.
      pending_result.finish();
    }
  }

  static public void showNotification( Context context, String title, String content, String notification_type, boolean silent, boolean custom_bg, boolean update_last )
  {
    // On O and later, channels must exist before anything is posted to them, so this runs
    // synchronously here.
    ensureNotificationChannels(context);

    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

    if( notificationManager == null )
      return;


    Notification new_notification = getNotification(context, title, content, notification_type, silent, custom_bg, update_last);

    Log.i(TAG, "show");

    // update_last reuses ID and replaces the shown notification; otherwise a fresh id adds a new
    // one.
    notificationManager.notify( update_last? ID : genID(), new_notification);
  }
}
