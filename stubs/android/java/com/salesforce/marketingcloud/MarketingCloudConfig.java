// Stand-in for MarketingCloudConfig of the Marketing Cloud SDK: only the notification options are used by the stand-in.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

public class MarketingCloudConfig {

    private final NotificationCustomizationOptions notificationCustomizationOptions;

    private MarketingCloudConfig(NotificationCustomizationOptions notificationCustomizationOptions) {
        this.notificationCustomizationOptions = notificationCustomizationOptions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public NotificationCustomizationOptions getNotificationCustomizationOptions() {
        return notificationCustomizationOptions;
    }

    public static class Builder {
        private NotificationCustomizationOptions notificationCustomizationOptions;

        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            return this;
        }

        public Builder setSenderId(String senderId) {
            return this;
        }

        public Builder setMarketingCloudServerUrl(String serverUrl) {
            return this;
        }

        public Builder setMid(String mid) {
            return this;
        }

        public Builder setAnalyticsEnabled(boolean enabled) {
            return this;
        }

        public Builder setPiAnalyticsEnabled(boolean enabled) {
            return this;
        }

        public Builder setProximityEnabled(boolean enabled) {
            return this;
        }

        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) {
            this.notificationCustomizationOptions = options;
            return this;
        }

        /**
         * Keeps only the notification options: the other setters drop their values and the context
         * is ignored, whereas the Marketing Cloud SDK's config keeps them all.
         */
        public MarketingCloudConfig build(Context context) {
            return new MarketingCloudConfig(notificationCustomizationOptions);
        }
    }
}
