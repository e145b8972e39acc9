// Stand-in for OnMapReadyCallback of the Google Maps SDK (play-services-maps).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
