// Stand-in for NotificationMessage of the Marketing Cloud SDK: the content of one Marketing Cloud push.
package com.salesforce.marketingcloud.notifications;

import java.util.Map;

public class NotificationMessage {

    private final String id;
    private final String title;
    private final String alert;
    private final String url;
    private final Map<String, String> customKeys;

    public NotificationMessage(String id, String title, String alert, String url, Map<String, String> customKeys) {
        this.id = id;
        this.title = title;
        this.alert = alert;
        this.url = url;
        this.customKeys = customKeys;
    }

    public String id() {
        return id;
    }

    public String title() {
        return title;
    }

    public String alert() {
        return alert;
    }

    public String url() {
        return url;
    }

    public Map<String, String> customKeys() {
        return customKeys;
    }
}
