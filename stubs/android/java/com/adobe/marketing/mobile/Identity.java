// Stand-in for the Identity extension of the Adobe Experience Platform mobile SDK: registering it does nothing.
package com.adobe.marketing.mobile;

public class Identity {
    public static void registerExtension() {
    }
}
