package com.google.android.gms.maps.standin;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map renderer of Google Play services, a host service of the device that can't be had here (the
 * maps library's MapView, GoogleMap and Marker are only its client side). The start harness puts it behind them
 * (nio.runtime.start.ShadowMapView): it keeps the markers (added, changed and cleared) and the camera, answers what
 * is read back (the camera position, the markers) and logs each marker and camera change. Only what the map blocks
 * call and read.
 */
public class MapStandIn {
    static final String TAG = "MapStandIn";

    /** The markers on the map, in the order they were added: each a copy of the options it came with. */
    public final List<MarkerOptions> markers = new ArrayList<>();
    public CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    public GoogleMap.OnCameraMoveListener cameraMoveListener;

    public MapStandIn() {
        Log.i(TAG, "map ready");
    }

    /** Puts a marker on the map; the options cross to the renderer as a parcel, so the marker keeps a copy. */
    public MarkerOptions addMarker(MarkerOptions options) {
        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MarkerOptions marker = MarkerOptions.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        markers.add(marker);
        Log.i(TAG, "marker added at " + marker.getPosition() + " (" + marker.getTitle() + "): " + markers.size() + " on the map");
        return marker;
    }

    /** A marker on the map was moved, titled or turned. */
    public void changed(MarkerOptions marker) {
        Log.i(TAG, "marker " + (markers.indexOf(marker) + 1) + " changed: at " + marker.getPosition() + " (" + marker.getTitle() + ") rotation " + marker.getRotation());
    }

    /** Takes every marker off the map. */
    public void clear() {
        markers.clear();
        Log.i(TAG, "map cleared: " + markers.size() + " markers on the map");
    }

    /** Moves the camera to the target, at the given zoom or (null) at the one it has; the move listener hears of it. */
    public void moveCamera(LatLng target, Float zoom) {
        camera = new CameraPosition(target, zoom != null ? zoom : camera.zoom, camera.tilt, camera.bearing);
        Log.i(TAG, "camera at " + camera.target + " zoom " + camera.zoom);
        if (cameraMoveListener != null) new Handler(Looper.getMainLooper()).post(cameraMoveListener::onCameraMove);
    }
}
