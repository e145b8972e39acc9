// Stand-in for the Signal extension of the Adobe Experience Platform mobile SDK: registering it does nothing.
package com.adobe.marketing.mobile;

public class Signal {
    public static void registerExtension() {
    }
}
