// Stand-in for the data-management SDK's page-view event.
package com.tornerix.androidsdk.aggregator;

import android.os.Bundle;

class r {

    final String url;
    final Bundle siteData;
    final Bundle userData;

    r(String url, Bundle siteData, Bundle userData) {
        this.url = url;
        this.siteData = siteData;
        this.userData = userData;
    }
}
