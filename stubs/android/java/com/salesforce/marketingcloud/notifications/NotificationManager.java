// Stand-in for the notification helpers of the Marketing Cloud SDK: a default channel and builder; open tracking has no back end, so the app's intent is used as it is.
package com.salesforce.marketingcloud.notifications;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationManager {

    private static final String DEFAULT_CHANNEL_ID = "marketing_cloud_default";

    public static NotificationCompat.Builder getDefaultNotificationBuilder(Context context,
            NotificationMessage notificationMessage, String channelId, int smallIconResId) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIconResId)
                .setContentTitle(notificationMessage.title())
                .setContentText(notificationMessage.alert());
    }

    /** Returns the id of the channel it made (or found). */
    public static String createDefaultNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, "Marketing",
                    android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
        return DEFAULT_CHANNEL_ID;
    }

    public static PendingIntent redirectIntentForAnalytics(Context context, PendingIntent pendingIntent,
            NotificationMessage notificationMessage, boolean autoCancel) {
        return pendingIntent;
    }
}
