// Stand-in for the Consent extension of the Adobe Experience Platform mobile SDK: registering it does nothing.
package com.adobe.marketing.mobile.edge.consent;

public class Consent {
    public static void registerExtension() {
    }
}
