// Stand-in for the data-management SDK's consent request types.
package com.tornerix.androidsdk.b;

public enum d {
    CONSENT_SET
}
