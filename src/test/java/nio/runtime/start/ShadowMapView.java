package nio.runtime.start;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.standin.MapStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.Consumer;

/**
 * The host's part for maps under Robolectric: on a device the maps library's MapView, GoogleMap, UiSettings, Marker
 * and CameraUpdateFactory are the client side of Google Play services' map renderer, which can't be had here. These
 * shadows put the renderer's stand-in (stubs/.../maps/standin/MapStandIn) behind them: a MapView is created without
 * Play services (a plain area where the map would be drawn) and its getMapAsync answers with a GoogleMap over a new
 * stand-in. Register all five (a View's shadow extends its parent's).
 */
@Implements(value = MapView.class, isInAndroidSdk = false)
public class ShadowMapView extends ShadowViewGroup {
    @RealObject
    private MapView view;
    private GoogleMap map;

    /** The stand-in behind a GoogleMap that a MapView gave. */
    public static MapStandIn standIn(GoogleMap map) {
        return ((ShadowGoogleMap) Shadow.extract(map)).map;
    }

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        view.setBackgroundColor(0xFFE0E8D8);
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(null);
            ((ShadowGoogleMap) Shadow.extract(map)).map = new MapStandIn();
        }
        callback.onMapReady(map);
    }

    @Implements(value = GoogleMap.class, isInAndroidSdk = false)
    public static class ShadowGoogleMap {
        private MapStandIn map;
        private UiSettings uiSettings;

        @Implementation
        protected void __constructor__(IGoogleMapDelegate delegate) {
        }

        @Implementation
        protected UiSettings getUiSettings() {
            if (uiSettings == null) {
                uiSettings = ReflectionHelpers.callConstructor(UiSettings.class, ClassParameter.from(IUiSettingsDelegate.class, null));
            }
            return uiSettings;
        }

        /** Map type, traffic, zoom controls, toolbar, info windows: how a map is drawn, and nothing draws it here. */
        @Implementation
        protected void setMapType(int type) {
        }

        @Implementation
        protected void setTrafficEnabled(boolean enabled) {
        }

        @Implementation
        protected void setOnCameraMoveListener(GoogleMap.OnCameraMoveListener listener) {
            map.cameraMoveListener = listener;
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected void moveCamera(CameraUpdate update) {
            ((Consumer<MapStandIn>) ObjectWrapper.unwrap(update.zzb())).accept(map);
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            return map.camera;
        }

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            Marker marker = new Marker(null);
            ShadowMarker shadow = Shadow.extract(marker);
            shadow.map = map;
            shadow.marker = map.addMarker(options);
            return marker;
        }

        @Implementation
        protected void clear() {
            map.clear();
        }
    }

    @Implements(value = UiSettings.class, isInAndroidSdk = false)
    public static class ShadowUiSettings {
        @Implementation
        protected void __constructor__(IUiSettingsDelegate delegate) {
        }

        @Implementation
        protected void setZoomControlsEnabled(boolean enabled) {
        }

        @Implementation
        protected void setMapToolbarEnabled(boolean enabled) {
        }
    }

    @Implements(value = Marker.class, isInAndroidSdk = false)
    public static class ShadowMarker {
        private MapStandIn map;
        private MarkerOptions marker;

        @Implementation
        protected void __constructor__(zzt delegate) {
        }

        @Implementation
        protected void showInfoWindow() {
        }

        @Implementation
        protected void setFlat(boolean flat) {
            marker.flat(flat);
        }

        @Implementation
        protected LatLng getPosition() {
            return marker.getPosition();
        }

        @Implementation
        protected void setPosition(LatLng position) {
            map.changed(marker.position(position));
        }

        @Implementation
        protected String getTitle() {
            return marker.getTitle();
        }

        @Implementation
        protected void setTitle(String title) {
            map.changed(marker.title(title));
        }

        @Implementation
        protected float getRotation() {
            return marker.getRotation();
        }

        @Implementation
        protected void setRotation(float rotation) {
            map.changed(marker.rotation(rotation));
        }
    }

    /** A camera update is what it does to the stand-in's camera when the map moves by it. */
    @Implements(value = CameraUpdateFactory.class, isInAndroidSdk = false)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        protected static CameraUpdate newLatLng(LatLng target) {
            return update(map -> map.moveCamera(target, null));
        }

        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
            return update(map -> map.moveCamera(target, zoom));
        }

        private static CameraUpdate update(Consumer<MapStandIn> move) {
            return ReflectionHelpers.callConstructor(CameraUpdate.class, ClassParameter.from(IObjectWrapper.class, ObjectWrapper.wrap(move)));
        }
    }
}
