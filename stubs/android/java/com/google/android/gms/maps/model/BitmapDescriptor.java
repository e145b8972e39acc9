// Stand-in for BitmapDescriptor of the Google Maps SDK (play-services-maps): the image of a marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
