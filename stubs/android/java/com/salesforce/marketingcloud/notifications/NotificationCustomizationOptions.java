// Stand-in for NotificationCustomizationOptions of the Marketing Cloud SDK: the app's builder for push notifications.
package com.salesforce.marketingcloud.notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public class NotificationCustomizationOptions {

    public interface NotificationBuilder {
        NotificationCompat.Builder setupNotificationBuilder(Context context, NotificationMessage notificationMessage);
    }

    private final NotificationBuilder notificationBuilder;

    private NotificationCustomizationOptions(NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
    }

    public static NotificationCustomizationOptions create(NotificationBuilder notificationBuilder) {
        return new NotificationCustomizationOptions(notificationBuilder);
    }

    public NotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }
}
