// Stand-in for AuthenticatedState of the Adobe Experience Platform mobile SDK.
package com.adobe.marketing.mobile.edge.identity;

public enum AuthenticatedState {
    AMBIGUOUS,
    AUTHENTICATED
}
