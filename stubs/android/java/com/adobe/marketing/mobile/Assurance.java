// Stand-in for the Assurance extension of the Adobe Experience Platform mobile SDK: registering it does nothing.
package com.adobe.marketing.mobile;

public class Assurance {
    public static void registerExtension() {
    }
}
