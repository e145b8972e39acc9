// Stand-in for the Edge Identity extension of the Adobe Experience Platform mobile SDK: identities go to no Adobe back end.
package com.adobe.marketing.mobile.edge.identity;

public class Identity {
    public static void registerExtension() {
    }

    public static void updateIdentities(IdentityMap identityMap) {
    }

    public static void removeIdentity(IdentityItem item, String namespace) {
    }
}
