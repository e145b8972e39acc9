// Stand-in for IdentityItem of the Adobe Experience Platform mobile SDK.
package com.adobe.marketing.mobile.edge.identity;

public class IdentityItem {

    private final String id;
    private final AuthenticatedState authenticatedState;
    private final boolean primary;

    public IdentityItem(String id, AuthenticatedState authenticatedState, boolean primary) {
        this.id = id;
        this.authenticatedState = authenticatedState;
        this.primary = primary;
    }
}
