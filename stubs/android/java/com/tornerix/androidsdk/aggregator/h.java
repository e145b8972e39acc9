// Stand-in for the data-management SDK's custom event.
package com.tornerix.androidsdk.aggregator;

import android.os.Bundle;

class h {

    final String eventType;
    final Bundle eventData;

    h(String eventType, Bundle eventData) {
        this.eventType = eventType;
        this.eventData = eventData;
    }
}
