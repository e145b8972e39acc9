/*
 * Wraps the Notification.Builder constructor that takes a channel id, which exists only from API
 * 26.
 */
package com.weldevex.ui;

import android.app.Notification;
import android.content.Context;

public abstract class DYNotificationBuilderHelper
{
  public static Notification.Builder create(Context ctx, String channelId)
  {
    Notification.Builder mNotificationBuilder = new Notification.Builder(ctx, channelId);
    return mNotificationBuilder;
  }

}
