// Stand-in for the Lifecycle extension of the Adobe Experience Platform mobile SDK: registering it does nothing.
package com.adobe.marketing.mobile;

public class Lifecycle {
    public static void registerExtension() {
    }
}
