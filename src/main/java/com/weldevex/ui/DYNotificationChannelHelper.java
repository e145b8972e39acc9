/*
 * Creates a NotificationChannel from id, name and importance; that class exists only from API 26.
 */
package com.weldevex.ui;

import android.app.NotificationChannel;

public abstract class DYNotificationChannelHelper
{
  public static NotificationChannel create(String id, CharSequence name, int importance)
  {
    NotificationChannel mNotificationChannel = new NotificationChannel(id, name, importance);
    return mNotificationChannel;
  }

}
