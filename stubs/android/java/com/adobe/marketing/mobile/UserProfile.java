// Stand-in for the UserProfile extension of the Adobe Experience Platform mobile SDK: registering it does nothing.
package com.adobe.marketing.mobile;

public class UserProfile {
    public static void registerExtension() {
    }
}
