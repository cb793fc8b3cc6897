// Stand-in for Google Maps' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /** Centres the bounds at the zoom where their larger span fills a 256-pixel world tile. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // The padding argument is ignored here, unlike Google Maps, which keeps the bounds that
        // many pixels inside the map's edges.
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = (float) (Math.log(360 / span) / Math.log(2));
        return new CameraUpdate(new CameraPosition(center, zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}
