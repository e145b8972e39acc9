package nz.co.garvatia.wow.shared;

import android.app.PendingIntent;

import com.salesforce.marketingcloud.notifications.NotificationMessage;

/**
 * Represents an intent provider to propagate the payload data from push notification.
 */
public interface IntentProvider {

    /**
     * Dismiss intent related to the push notification.
     *
     * @param message the push notification message.
     * @return the pending intent.
     */
    PendingIntent provideDismissPendingIntent(NotificationMessage message);

    /**
     * Click intent related to the push notification.
     *
     * @param message the push notification message.
     * @return the pending intent.
     */
    PendingIntent providePendingIntent(NotificationMessage message);
}
