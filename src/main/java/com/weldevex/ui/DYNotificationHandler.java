/*
 * Builds Android notifications from a DYNativeNotifHolder and posts them. raiseNotification first
 * resolves the small icon into the shared static mAppIconId, then draws a random id and dispatches
 * on the holder's type to a simple, big-text, big-picture or carousel builder. The three standard
 * builders share addDefaultAction, addActions and addSound, and post through NotificationManager
 * after addVibrate. On API 26 and later they attach to the channel ids that
 * registerNotificationChannel creates and updateNotificationChannelVars renames. getThumbnailNotif
 * returns an unposted builder for callers that finish and post it themselves.
 */
package com.weldevex.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldevex.dylogger.DYLogger;
import com.weldevex.dypush.dycarousel.DYCarousel;
import com.weldevex.dypush.dycarousel.DYCarouselItem;
import com.weldevex.dyutils.net.DYDownloaderUtil;
import com.weldevex.dyutils.str.DYStrUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Show Notification class using weldevex server JSON
 */
public class DYNotificationHandler
{

  /**
   * Channel used by every raise path on API 26+; registerNotificationChannel creates it with a
   * single-zero vibration pattern.
   */
  private static final String CHANNEL_ID = "dy_channel_1";

  /**
   * Derived id used only by getThumbnailNotif when vibrate is true; it is registered with default
   * vibration settings.
   */
  private static final String CHANNEL_ID_VIBRATE = CHANNEL_ID + "_vibrate";

  /**
   * Static, so it is shared by all calls: setSmallIconResId writes it at the start of each
   * raiseNotification, and the builders and the carousel read it afterwards.
   */
  private static int          mAppIconId;

  private static int getRandomNumber()
  {
    Random rand = new Random();
    // Ids span the non-negative int range, so a new notification rarely takes the id of one
    // still shown (which it would replace). The id is also the PendingIntent request code.
    return rand.nextInt(Integer.MAX_VALUE);
  }

  private static NotificationManager getNotificationMgr(Context context)
  {
    return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * Looks up the holder's icon name as a drawable in the app's own package. getResourceID returns
   * 0 when the name is unknown, and an empty name also leaves id at 0. Both cases fall back to the
   * application icon; e.g. a misspelled name shows the app icon instead.
   */
  private static void setSmallIconResId(final DYNativeNotifHolder notificationHolder, final Context context)
  {
    final String resourceName = notificationHolder.getIconResuorceName();
    int id = 0;
    if (!TextUtils.isEmpty(resourceName))
    {
      id = getResourceID(resourceName, "drawable", context);
    }

    if (id != 0)
    {
      mAppIconId = id;
    }
    else
    {
      mAppIconId = context.getApplicationInfo().icon;
    }
  }

  public static void raiseNotification(final DYNativeNotifHolder notificationHolder, final Context context)
  {
    setSmallIconResId(notificationHolder, context);
    // One id serves as both the notify id and the PendingIntent request code in addDefaultAction
    // and addActions.
    int notificationId = getRandomNumber();
    final int notificationType = notificationHolder.getType();
    DYLogger.d("raiseNotification type= ", notificationType);
    // Types 3 and 5 share the big-picture path. Any other type posts nothing, although the icon
    // has already been resolved.
    switch (notificationType)
    {
      case 1:
        raiseSimpleNotification(notificationHolder, context, notificationId);
        break;

      case 2:
        raiseBigTextNotification(notificationHolder, context, notificationId);
        break;

      case 3:
      case 5: // Thumbnail
        raiseBigPicWithThumbnail(notificationHolder, context, notificationId);
        break;

      case 4: // Carousel
        raiseCarouselNotification(notificationHolder, context, notificationId);
        break;

      default:
        break;
    }

  }

  /**
   * Sets the bit in defaults on the built Notification, so it must run after build(); on API 26+
   * the channel's own settings decide vibration instead.
   */
  private static void addVibrate(DYNativeNotifHolder notificationHolder, Notification notif)
  {
    if (notificationHolder.getVibrate())
      notif.defaults |= Notification.DEFAULT_VIBRATE;
  }

  private static void raiseBigPicWithThumbnail(final DYNativeNotifHolder notificationHolder, final Context context,
      int notificationId)
  {
    DYLogger.d("Building ThumbnailNotification");

    // Without an image, nothing is built and no notification is posted.
    Bitmap bitmap = downloadImage(notificationHolder);
    if (bitmap == null)
    {
      DYLogger.e(null, "raiseBigPicWithThumbnail failed, no image to show");
      return;
    }

    Notification.Builder notifiBuild;
    // The two-argument builder only exists from API 26; older versions use the context-only
    // constructor.
    if (Build.VERSION.SDK_INT >= 26)
      notifiBuild = DYNotificationBuilderHelper.create(context, CHANNEL_ID);
    else
      notifiBuild = new Notification.Builder(context);

    notifiBuild.setSmallIcon(mAppIconId);
    notifiBuild.setAutoCancel(true);
    // The same bitmap serves as the large icon here and as the expanded picture in addImage.
    notifiBuild.setLargeIcon(bitmap);
    notifiBuild.setContentTitle(notificationHolder.getTitle());
    notifiBuild.setContentText(notificationHolder.getText());
    addDefaultAction(notifiBuild, notificationHolder, context, notificationId);
    addActions(notifiBuild, notificationHolder, context, notificationId);
    addImage(notifiBuild, notificationHolder, bitmap);
    addSound(notifiBuild, notificationHolder);
    Notification notif = notifiBuild.build();
    addVibrate(notificationHolder, notif);
    NotificationManager notificationManager = getNotificationMgr(context);
    notificationManager.notify(notificationId, notif);

    DYLogger.d("ThumbnailNotification was raise");
  }

  /**
   * Returns the builder without posting it. On API 26+ vibrate only chooses between the two
   * channels; below 26 the flag has no effect.
   */
  public static Notification.Builder getThumbnailNotif(final Context context, int icon, Bitmap bitmap, String title, String message,
      boolean vibrate)
  {
    DYLogger.d("Building ThumbnailNotification");
    Notification.Builder notifiBuild;
    if (Build.VERSION.SDK_INT >= 26)
    {
      if (vibrate)
        notifiBuild = DYNotificationBuilderHelper.create(context, CHANNEL_ID_VIBRATE);
      else
        notifiBuild = DYNotificationBuilderHelper.create(context, CHANNEL_ID);
    }
    else
      notifiBuild = new Notification.Builder(context);

    notifiBuild.setSmallIcon(icon);
    notifiBuild.setAutoCancel(true);
    notifiBuild.setLargeIcon(bitmap);
    notifiBuild.setContentTitle(title);
    notifiBuild.setContentText(message);
    return notifiBuild;
  }

  /**
   * Posting is left to DYCarousel.buildCarousal; this method does not call notify itself.
   */
  private static void raiseCarouselNotification(DYNativeNotifHolder notificationHolder, Context context, int notificationId)
  {
    DYLogger.d("Building CarouselNotification");
    DYCarouselItem dyCarouselItem;

    JSONArray items = notificationHolder.getObjects();
    // A missing or empty object list builds nothing.
    if (items != null && items.length() != 0)
    {
      DYCarousel carousal = DYCarousel.init(context, mAppIconId, true);
      carousal.setPackageName(context.getPackageName());
      carousal.deleteOldCacheImages();
      carousal.setCarousalNotificationId(notificationId);
      carousal.setContentText(notificationHolder.getText());
      carousal.setContentTitle(notificationHolder.getTitle());
      carousal.setAction(notificationHolder.getDefaultAction());
      carousal.setButtonAction(notificationHolder.getActions());
      carousal.setReportData(notificationHolder.getReportData());

      for (int i = 0; i < items.length(); i++)
      {
        final JSONObject carouselItemJson = items.optJSONObject(i);
        // optJSONObject returns null for entries that are not objects; those and empty objects are
        // skipped, so only the remaining entries become carousel items.
        if (carouselItemJson != null && carouselItemJson.length() > 0)
        {
          dyCarouselItem = new DYCarouselItem(carouselItemJson);
          carousal.addCarousalItem(dyCarouselItem);
        }
      }

      carousal.buildCarousal();

      DYLogger.d("CarouselNotification was raise");
    }
    else
    {
      DYLogger.d("No objects to render in carousel notification");
    }

  }

  private static void raiseSimpleNotification(DYNativeNotifHolder notificationHolder, Context context, int notificationId)
  {
    DYLogger.d("Building SimpleNotification");
    Notification.Builder notifiBuild;
    if (Build.VERSION.SDK_INT >= 26)
      notifiBuild = DYNotificationBuilderHelper.create(context, CHANNEL_ID);
    else
      notifiBuild = new Notification.Builder(context);
    notifiBuild.setContentTitle(notificationHolder.getTitle());
    notifiBuild.setContentText(notificationHolder.getText());
    notifiBuild.setSmallIcon(mAppIconId);
    notifiBuild.setAutoCancel(true);
    addDefaultAction(notifiBuild, notificationHolder, context, notificationId);
    addActions(notifiBuild, notificationHolder, context, notificationId);
    addSound(notifiBuild, notificationHolder);
    Notification notif = notifiBuild.build();
    addVibrate(notificationHolder, notif);
    NotificationManager notificationManager = getNotificationMgr(context);
    notificationManager.notify(notificationId, notif);

    DYLogger.d("SimpleNotification was raise");
  }

  private static void raiseBigTextNotification(DYNativeNotifHolder notificationHolder, Context context, int notificationId)
  {
    DYLogger.d("Building BigTextNotification");
    Notification.Builder notifiBuild;
    if (Build.VERSION.SDK_INT >= 26)
      notifiBuild = DYNotificationBuilderHelper.create(context, CHANNEL_ID);
    else
      notifiBuild = new Notification.Builder(context);
    notifiBuild.setContentTitle(notificationHolder.getTitle());
    notifiBuild.setContentText(notificationHolder.getText());
    notifiBuild.setSmallIcon(mAppIconId);
    notifiBuild.setAutoCancel(true);
    // The style is set before the actions and sound, and build() follows after all of them.
    addBigText(notifiBuild, notificationHolder);
    addDefaultAction(notifiBuild, notificationHolder, context, notificationId);
    addActions(notifiBuild, notificationHolder, context, notificationId);
    addSound(notifiBuild, notificationHolder);
    Notification notif = notifiBuild.build();
    addVibrate(notificationHolder, notif);
    NotificationManager notificationManager = getNotificationMgr(context);
    notificationManager.notify(notificationId, notif);

    DYLogger.d("BigTextNotification was raise");
  }

  /**
   * Sets the intent for tapping the notification body. An empty default action opens the app's
   * launch activity; any other value is parsed as a URI and opened with ACTION_VIEW. Non-empty
   * report data is attached as extras.
   */
  private static void addDefaultAction(final Notification.Builder notifiBuild, final DYNativeNotifHolder notificationHolder,
      final Context context, final int notificationId)
  {
    final String defaultAction = notificationHolder.getDefaultAction();

    Intent intent = null;
    if (DYStrUtils.isEmpty(defaultAction))
    {
      String packageName = context.getPackageName();
      // getLaunchIntentForPackage returns null when the app has no launcher activity; the extras
      // are then skipped.
      intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
    else
    {
      intent = new Intent(Intent.ACTION_VIEW);
      Uri uri = Uri.parse(defaultAction);
      intent.setData(uri);
    }

    Bundle bundle = null;
    final JSONObject reportData = notificationHolder.getReportData();
    // Report data only travels as extras when it has at least one field.
    if (reportData != null && reportData.length() > 0)
    {
      String repDataAsStr = reportData.toString();
      bundle = new Bundle();
      bundle.putBoolean("dyNotification", true);
      bundle.putString("dyTrackingData", repDataAsStr);
    }

    if (bundle != null && intent != null)
    {
      intent.putExtras(bundle);
    }

    // Using notificationId as the request code keeps each notification's PendingIntent separate
    // from those of other notifications; FLAG_IMMUTABLE exists only from API 23.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
        Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);

    notifiBuild.setContentIntent(pendingIntent);

  }

  /**
   * Only the value "default", in any letter case, sets the system notification sound; any other
   * value leaves the sound unset.
   */
  private static void addSound(Notification.Builder notifiBuild, DYNativeNotifHolder notificationHolder)
  {
    final String sound = notificationHolder.getSound();
    if (!DYStrUtils.isEmpty(sound))
    {
      if (sound.equalsIgnoreCase("default"))
      {
        notifiBuild.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
      }
    }

  }

  /**
   * Adds one button per entry that has non-empty DYActionName and DYOpenAction strings. getString
   * throws on a missing key, and the catch then ends the loop; e.g. if the second of three entries
   * lacks DYOpenAction, only the first button is added.
   */
  private static void addActions(Notification.Builder notifiBuild, DYNativeNotifHolder notificationHolder, Context context,
      int notificationId)
  {
    JSONArray actions = notificationHolder.getActions();
    if (actions != null && actions.length() != 0)
    {
      try
      {
        for (int i = 0; i < actions.length(); i++)
        {
          JSONObject j = actions.getJSONObject(i);
          String actionName = j.getString("DYActionName");
          String openAction = j.getString("DYOpenAction");

          if (!TextUtils.isEmpty(actionName) && !TextUtils.isEmpty(openAction))
          {
            Uri uri = Uri.parse(openAction);

            Bundle bundle = new Bundle();
            bundle.putInt("dyNotificationId", notificationId);

            Intent notifIntent = new Intent(Intent.ACTION_VIEW);
            notifIntent.putExtras(bundle);
            notifIntent.setData(uri);

            // All buttons share notificationId as the request code. Their intents differ by data
            // URI, so distinct URIs give distinct PendingIntents, while two buttons with the same
            // URI share one.
            PendingIntent intent = PendingIntent.getActivity(context, notificationId, notifIntent,
                Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);

            // Icon 0 adds the button without an icon.
            notifiBuild.addAction(0, actionName, intent);
          }

        }

      }
      catch (Throwable e)
      {
        DYLogger.sendErrorLogMsg(e, "Failed to add actions to notification");
      }
    }

  }

  private static void addImage(Notification.Builder notifiBuild, DYNativeNotifHolder notificationHolder, Bitmap bitmap)
  {
    if (bitmap != null)
    {
      Notification.BigPictureStyle bigPicStyle = new Notification.BigPictureStyle();
      bigPicStyle.bigPicture(bitmap);
      bigPicStyle.setBigContentTitle(notificationHolder.getTitle());
      bigPicStyle.setSummaryText(notificationHolder.getText());
      notifiBuild.setStyle(bigPicStyle);
    }

  }

  private static Bitmap downloadImage(DYNativeNotifHolder notificationHolder)
  {
    final String imgURL = notificationHolder.getBigImageUrl();
    Bitmap bitmap = null;
    bitmap = DYDownloaderUtil.downloadImage(imgURL, null);

    return bitmap;
  }

  /**
   * Falls back to the regular title and text only when both big fields are empty; if just one is
   * set, the other stays empty in the expanded view.
   */
  private static void addBigText(Notification.Builder notifiBuild, DYNativeNotifHolder notificationHolder)
  {
    String bigContentText = notificationHolder.getBigContentText();
    String bigTitleText = notificationHolder.getBigTitleText();

    if (DYStrUtils.isEmpty(bigContentText) && DYStrUtils.isEmpty(bigTitleText))
    {
      bigContentText = notificationHolder.getText();
      bigTitleText = notificationHolder.getTitle();
    }

    Notification.BigTextStyle ntficationStyle = new Notification.BigTextStyle();
    ntficationStyle.setBigContentTitle(bigTitleText);
    ntficationStyle.bigText(bigContentText);
    ntficationStyle.setSummaryText(notificationHolder.getSummaryText());
    notifiBuild.setStyle(ntficationStyle);
  }

  /**
   * Returns 0 when no resource of that name and type exists in the app's package.
   */
  public static int getResourceID(final String resName, String type, Context ctx)
  {
    String resPackage = ctx.getPackageName();
    return ctx.getResources().getIdentifier(resName, type, resPackage);
  }

  /**
   * Creates both channels under the same name, description and default importance. Calling
   * createNotificationChannel again for an existing id updates only its name and description.
   */
  public static void registerNotificationChannel(String channelName, String channelDescripton, Context cntx)
  {
    if (Build.VERSION.SDK_INT >= 26)
    {
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationChannel notifChannelWithVibrate = DYNotificationChannelHelper.create(CHANNEL_ID_VIBRATE, channelName, importance);
      notifChannelWithVibrate.setDescription(channelDescripton);
      NotificationManager notificationManager = getNotificationMgr(cntx);
      notificationManager.createNotificationChannel(notifChannelWithVibrate);

      NotificationChannel notifChannelWOutVibrate = DYNotificationChannelHelper.create(CHANNEL_ID, channelName, importance);
      // A zero-length vibration pattern with vibration enabled lets this channel exist alongside
      // the vibrating one.
      notifChannelWOutVibrate.setVibrationPattern(new long[] { 0 });
      notifChannelWOutVibrate.enableVibration(true);
      notifChannelWOutVibrate.setDescription(channelDescripton);
      notificationManager.createNotificationChannel(notifChannelWOutVibrate);

      DYLogger.d("DY notification channel registration name= ", channelName, ", description=", channelDescripton, ", channelId= ", CHANNEL_ID);
    }
  }

  /**
   * Renames only the CHANNEL_ID channel; the vibrating channel keeps its registered name. A null
   * name changes nothing.
   */
  public static void updateNotificationChannelVars(String channelName, String channelDescription, Context cntx)
  {
    if (channelName == null)
    {
      return;
    }

    if (Build.VERSION.SDK_INT >= 26)
    {
      NotificationManager notificationManager = getNotificationMgr(cntx);
      // Returns null if the channel was never registered, so nothing is updated.
      NotificationChannel notif = notificationManager.getNotificationChannel(CHANNEL_ID);
      if (notif == null)
      {
        return;
      }
      notif.setName(channelName);
      notif.setDescription(channelDescription);
      // changes to a fetched channel only apply once it is registered again
      notificationManager.createNotificationChannel(notif);
      DYLogger.d("DY notification channel Update name= ", channelName, ", description=", channelDescription, ", channelId= ", CHANNEL_ID);
    }
  }

}
