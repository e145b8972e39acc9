// Stand-in for PushMessageManager of the Marketing Cloud SDK: keeps the push token and shows a Marketing Cloud push (a data message with the key "sfmc_message_id"; "title", "alert" and "url" fill the message, the other keys are its custom keys) through the app's notification options.
package com.salesforce.marketingcloud.messages.push;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.util.HashMap;
import java.util.Map;

public class PushMessageManager {

    private static final String KEY_MESSAGE_ID = "sfmc_message_id";

    private final Context context;
    private final MarketingCloudConfig config;
    private String pushToken;

    public PushMessageManager(Context context, MarketingCloudConfig config) {
        this.context = context;
        this.config = config;
    }

    public static boolean isMarketingCloudPush(RemoteMessage message) {
        return message.getData().containsKey(KEY_MESSAGE_ID);
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /** Returns false for a message that is no Marketing Cloud push. */
    public boolean handleMessage(RemoteMessage message) {
        if (!isMarketingCloudPush(message)) {
            return false;
        }
        Map<String, String> customKeys = new HashMap<>(message.getData());
        String id = customKeys.remove(KEY_MESSAGE_ID);
        NotificationMessage notificationMessage = new NotificationMessage(id, customKeys.remove("title"),
                customKeys.remove("alert"), customKeys.remove("url"), customKeys);
        NotificationCustomizationOptions options = config == null ? null : config.getNotificationCustomizationOptions();
        NotificationCompat.Builder builder = options != null
                ? options.getNotificationBuilder().setupNotificationBuilder(context, notificationMessage)
                : NotificationManager.getDefaultNotificationBuilder(context, notificationMessage,
                        NotificationManager.createDefaultNotificationChannel(context), context.getApplicationInfo().icon);
        NotificationManagerCompat.from(context).notify(id, 0, builder.build());
        return true;
    }
}
