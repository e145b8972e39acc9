// Stand-in for the data-management SDK's transaction event.
package com.tornerix.androidsdk.aggregator;

import android.os.Bundle;

class t {

    final Bundle products;

    t(Bundle products) {
        this.products = products;
    }
}
