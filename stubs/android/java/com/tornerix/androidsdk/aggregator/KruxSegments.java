// Stand-in for KruxSegments of the data-management SDK: receives the user's audience segments.
package com.tornerix.androidsdk.aggregator;

public interface KruxSegments {
    void onSegments(String segments);
}
