// Stand-in for the contact Identity of the Marketing Cloud SDK: profile id and attributes kept in memory.
package com.salesforce.marketingcloud.sfmcsdk.components.identity;

import java.util.HashMap;
import java.util.Map;

public class Identity {

    private String profileId;
    private final Map<String, String> profileAttributes = new HashMap<>();

    public synchronized String getProfileId() {
        return profileId;
    }

    public synchronized void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public synchronized void setProfileAttribute(String key, String value) {
        profileAttributes.put(key, value);
    }

    public synchronized void clearProfileAttribute(String key) {
        profileAttributes.remove(key);
    }
}
