// Stand-in for the Edge extension of the Adobe Experience Platform mobile SDK: events are dropped, no Edge network here.
package com.adobe.marketing.mobile;

public class Edge {
    public static void registerExtension() {
    }

    public static void sendEvent(ExperienceEvent experienceEvent, EdgeCallback callback) {
    }
}
