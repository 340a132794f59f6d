/*
 * Shows an interactive Google map on the module's tile and publishes the map instance, the camera
 * centre coordinates and two triggers to the rest of the module graph. onCreateFrontpanelUI builds
 * a fresh MapView and asks for the map asynchronously. The shared callback then applies the saved
 * settings (toolbar, location layer, map type, traffic, starting camera, style) and keeps the
 * GoogleMap in mMap. process, the camera listener, style confirmation and screen capture all check
 * mMap or depend on it before acting. Camera moves write the live position back into the latitude,
 * longitude and zoom settings and the outputs, and fire trigger 201. Lifecycle calls are forwarded
 * to the MapView, and the settings panel offers styles in a horizontal list whose tap applies the
 * chosen style at once.
 */
package velvador.modules.ui.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.permisssion.Permissions;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.annotation.ui.UI_TextView;
import com.nio.xcore.interfaces.CaptureScreenReadyCallback;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.tools.ToolsCategory;

import java.util.List;
import java.util.Random;

import velvador.modules.ui.R;
import velvador.modules.ui.map.adabpter.MapRecyclerViewAdapter;
import velvador.modules.ui.map.classes.MapStyleClass;

@NioPackage(name = "Module.UI.Map", version = 1.00f, date = "2017", OldVersionNames = {"GOOGLE_MAP"})
@NioTools(Category = ToolsCategory.UI, IconResource = "ic_tools_icon_ui_map", ToolsName = "Tools.Module.UI.Map.Name")
@Voice(Matched = "google map")
@Permissions({PermissionCategory.GPS_FINE_LOCATION})
public class GOOGLE_MAP
        extends com.nio.xcore.Module
        implements ixLifeCycle, ixSetting, ixUI {

    /**
     * Defination of string TAG_LOG
     */
    static final String TAG_LOG = "GOOGLE_MAP";

    /**
     * Defination of static const Model of this module.
     */
    static final ModuleModel model = ModuleModel.INDICATOR;

    /**
     * Defination of static const ICON for this module.
     */
    static final int ICON = R.drawable.ic_tools_icon_ui_map;

    /**
     * Defination of static const NAME for this module.
     */
    static final int NAME = R.string.Tools_Module_UI_Map_Name;


    // These IDs equal the IDs of the two output triggers declared below, so triggerNext with them
    // targets trig_out (map ready) and trigger_out_camera_move (camera moved).
    static final int TRIGGER_MAP_READY = 101, TRIGGER_CAMERA_LISTENER = 201;
    // Shared across all instances and read only by sample_functions to scatter marker positions.
    static Random rnd = new Random();

    //######################################## Output Pins #########################################

    /**
     * Output of the map instance.
     */
    @OutputPin(CLASS = GoogleMap.class, ID = 1, Label = "auto", Location = 1, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, TAG = PortType.MAP)
    GoogleMap mMap;

    // Each ID is handed to GoogleMap.setMapType, whose constants are NONE 0, NORMAL 1, SATELLITE
    // 2, TERRAIN 3 and HYBRID 4; the declaration order differs from the ID order, so ordinal()
    // cannot stand in for getID().
    enum Map_Type {
        HYBRID(4),
        NONE(0),
        NORMAL(1),
        SATELLITE(2),
        TERRAIN(3);
        private int ID;

        Map_Type(int id) {
            ID = id;
        }

        public int getID() {
            return ID;
        }
    }

    /**
     * Output of the camera center latitude.
     */
    @OutputPin(CLASS = Number.class, ID = 2, Label = "auto", Location = 3, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    Number latitude_out;
    /**
     * Output of the camera center longitude.
     */
    @OutputPin(CLASS = Number.class, ID = 3, Label = "auto", Location = 4, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    Number longitude_out;

    /**
     * Defination of triggerIn for Enable Module.
     */
    @InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 1, POSITION = Position.LEFT)
    char trig_in;

    /**
     * Output trigger fired after processing when the map is ready.
     */
    @OutputTrigger(ID = 101, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trig_out;

    /**
     * Output trigger fired when the map camera moves.
     */
    @OutputTrigger(ID = 201, Label = "auto", Location = 5, POSITION = Position.RIGHT)
    char trigger_out_camera_move;

    // Overwritten by both onCreateFrontpanelUI and onCaptureScreen, so it holds whichever view was
    // passed last; the snapshot callback reads it when the snapshot arrives.
    View tile_main_view;
    // Reset to null each time the settings panel is built and set by tapping a style;
    // onSettingActionConfirm does nothing while it is null.
    MapStyleClass selected_style_item;


    //######################################## UI Interfaces #########################################

    /**
     * Notice label shown with the settings.
     */
    @UI_TextView(Title = "Not supported yet!", IconName = "gmd-warning", Pos = -10)
    String label = "Active soon by google.";

    @SettingValue(key = "api")
    @UI_Mini_TextInput(Title = "Api key (Not active)", Pos = -1, IconName = "gmd-warning", Hint = "Get api key from google.")
    String api_key = null;

    /**
     * Map view shown on the tile.
     */
    MapView mapView;
    // Recreated on every onInitializeSettingUI call, so each opening of the settings panel gets a
    // new list and adapter.
    RecyclerView recyclerView_styles;

    // Id of the chosen style, looked up with MapStyleClass.FindStyleByID both when the map becomes
    // ready and when the settings panel opens; it changes only through onSettingActionConfirm.
    @SettingValue(key = "style-id")
    int StyleID = 0;

    // *******************************************************************************

    /**
     * Selected map type.
     */
    @SettingValue(key = "map-type")
    @UI_Spinner_Enum(Title = "Setting.Module.UI.Map.Map_Type_Selected.Title", Pos = 1)
    Map_Type Map_Type_Selected = Map_Type.NORMAL;

    /**
     * this setting use for show the map toolbar
     */
    @SettingValue(key = "MapToolbarEnabled")
    @UI_Switch(Title = "Setting.Module.UI.Map.MapToolbarEnabled.Title", Pos = 1)
    Boolean MapToolbarEnabled = false;

    /**
     * this setting use for mark User Location on screen by gps/wifi enabled
     */
    @SettingValue(key = "gps-location")
    @UI_Switch(Title = "Setting.Module.UI.Map.MyLocationEnabled.Title", Pos = 2)
    Boolean MyLocationEnabled = false;

    /**
     * this setting use for get current traffic on map as image
     */
    @SettingValue(key = "traffic-enabled")
    @UI_Switch(Title = "Setting.Module.UI.Map.TrafficEnabled.Title", Pos = 3)
    Boolean TrafficEnabled = false;

    /**
     * this setting use for report camera moves through the position outputs
     */
    @SettingValue(key = "move")
    @UI_Switch(Title = "Setting.Module.UI.Map.CameraListener.Title", Pos = 4)
    Boolean CameraListener = true;


    // Starting camera target used in onMapReady; the camera listener overwrites these three
    // settings with the live camera, so a later onMapReady on the same instance reopens at the
    // last viewed place.
    @SettingValue(key = "latitude")
    @UI_Mini_NumberInput(Title = "Setting.Module.UI.Map.latitude.Title", Pos = 10, Hint = "Setting.Module.UI.Map.latitude.Hint")
    Number latitude = 0.0f;

    @SettingValue(key = "longitude")
    @UI_Mini_NumberInput(Title = "Setting.Module.UI.Map.longitude.Title", Pos = 11, Hint = "Setting.Module.UI.Map.longitude.Hint")
    Number longitude = 0.0f;

    @SettingValue(key = "zoom")
    @UI_Mini_NumberInput(Title = "Setting.Module.UI.Map.zoom.Title", Pos = 11, Hint = "Setting.Module.UI.Map.zoom.Hint")
    Number zoom = 0.0f;

    // A trigger in always republishes inputs and outputs, but trigger 101 fires only after
    // onMapReady has stored a map, so triggers that arrive before the map loads produce no trigger
    // out.
    @Override
    protected void process(int triggered_from_ID) {
        onSetProcessInput();
        onSetProcessOutput();

        if (mMap != null)
            triggerNext(TRIGGER_MAP_READY);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    public GOOGLE_MAP(Context cn, ClassItem item) {
        super(cn, model, item);
    }


    // Runs once the MapView's map is available, after getMapAsync posted in onCreateFrontpanelUI;
    // everything that needs mMap depends on this having run.
    OnMapReadyCallback callback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;

            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(MapToolbarEnabled);

            // The location layer is switched on only after the permission check grants access; on
            // denial it stays off and the rest of setup continues.
            if (MyLocationEnabled) {
                RequestPermissionCore.verifyPermissions(GOOGLE_MAP.this, new ixPermissionCallback() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onPermissionAccept() {
                        mMap.setMyLocationEnabled(MyLocationEnabled);
                    }

                    @Override
                    public void onPermissionDeny() {

                    }
                });
            }


            // Guarded so a rejected map type value does not stop traffic, camera and style setup
            // further down.
            try {
                mMap.setMapType(Map_Type_Selected.getID());
            } catch (Exception ex) {
            }
            mMap.setTrafficEnabled(TrafficEnabled);

            // Publishes the newly stored map on output pin 1 before any camera trigger can fire.
            onSetProcessOutput();

            if (CameraListener)
                add_center_position_listener();
            // With the defaults 0, 0 and zoom 0 the camera opens on latitude 0, longitude 0 at
            // zoom level 0.
            LatLng location = new LatLng(latitude.doubleValue(), longitude.doubleValue());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoom.floatValue()));

            // Resumes the view here so the map renders even if onPlay ran before the map was
            // ready.
            mapView.onResume();

            MapStyleClass msc =
                    MapStyleClass.FindStyleByID(StyleID);

            // A style id with no match, or a style whose RawStyle is 0, leaves the map's default
            // look; a parse failure or a missing resource is only logged, and the map stays
            // usable.
            if (msc != null && msc.RawStyle != 0)
                try {
                    boolean success = mMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(getContext(), msc.RawStyle));

                    if (!success) {
                        Log.e("MAP", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("MAP", "Can't find style. Error: ", e);
                }

        }
    };

    // A new MapView is made on every call; the previous one is destroyed before the container is
    // cleared. The MapView must receive onCreate before getMapAsync. The request is posted to the
    // tile's message queue so it runs after the view has been added. Exceptions are printed and
    // leave the tile empty or partly built.
    @Override
    public void onCreateFrontpanelUI(final ViewGroup tile_main_view) {

        try {
            this.tile_main_view = tile_main_view;
            if (mapView != null)
                mapView.onDestroy();
            tile_main_view.removeAllViews();

            mapView = new MapView(tile_main_view.getContext());
            if (mapView == null)
                return;

            tile_main_view.addView(mapView);
            mapView.onCreate((Bundle) null);

            GoogleMapOptions options = new GoogleMapOptions();
            options.liteMode(true);

            tile_main_view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mapView.getMapAsync(callback);


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

//######################################################## Map Functions #########################

    protected void add_center_position_listener() {
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                if (mMap == null)
                    return;
                LatLng target_pos = mMap.getCameraPosition().target;
                // The camera's float zoom is boxed into the Number setting, replacing the initial
                // 0.0f.
                zoom = mMap.getCameraPosition().zoom;
                latitude = target_pos.latitude;
                longitude = target_pos.longitude;
                Log.v("latitude", "" + latitude);
                Log.v("longitude", "" + longitude);

                latitude_out = latitude;
                longitude_out = longitude;
                onSetProcessOutput();
                triggerNext(TRIGGER_CAMERA_LISTENER);
            }
        });
    }

//######################################################## Life cycle #########################

    @Override
    public void onPrePlay() {
        onSetProcessOutput();
    }

    // onStart is called before onResume, the order the MapView lifecycle expects; both are skipped
    // while no front panel view exists.
    @Override
    public void onPlay() {
        if (mapView != null) {
            mapView.onStart();
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null)
            mapView.onStop();
    }

    // Shows MapStyleClass.STYLE_LIST in a horizontal RecyclerView with dividers and highlights the
    // style saved in StyleID. Editable is passed to the adapter. A tap stores the item and calls
    // onSettingActionConfirm directly, so the style applies without a separate confirm step.
    @Override
    public void onInitializeSettingUI(View tile_setting_view, LinearLayout layout, boolean Editable) {


        selected_style_item = null;
        LinearLayoutManager layoutManager_PinResult = new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView_styles = new RecyclerView(getContext());
        recyclerView_styles.setLayoutManager(layoutManager_PinResult);

        final List<MapStyleClass> list =
                MapStyleClass.STYLE_LIST;

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView_styles.getContext(),
                layoutManager_PinResult.getOrientation());
        recyclerView_styles.addItemDecoration(dividerItemDecoration);

        MapRecyclerViewAdapter adapter = new MapRecyclerViewAdapter(getContext(), list, Editable);

        recyclerView_styles.setAdapter(adapter);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(recyclerView_styles, params);

        MapStyleClass msc = MapStyleClass.FindStyleByID(StyleID);

        adapter.setSelectedItem(msc);
        adapter.notifyItemChanged(list.indexOf(msc));


        adapter.setClickListener(new MapRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selected_style_item = list.get(position);
                onSettingActionConfirm();
            }
        });
    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    // StyleID changes only when a map exists, so a style picked before the map has loaded is
    // dropped. A RawStyle of 0 passes null to setMapStyle, which restores the default look; other
    // styles load from their raw resource, and failures are logged or printed.
    @Override
    public void onSettingActionConfirm() {
        if (mMap == null || selected_style_item == null)
            return;
        this.StyleID =
                selected_style_item.getStyleID();

        try {
            boolean success = mMap.setMapStyle(selected_style_item.RawStyle == 0 ? null :
                    MapStyleOptions.loadRawResourceStyle(getContext(), selected_style_item.RawStyle));

            if (!success) {
                Log.e("MAP", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("MAP", "Can't find style. Error: ", e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


//######################################################## Destroy #########################


    @Override
    public void odDestroy() {
        super.odDestroy();
        // The MapView is torn down whenever it exists. Errors are printed and do not
        // stop destruction.
        if (mapView != null)
            try {
                mapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

//######################################################## Capture Screen ####################


    @Override
    public Boolean onCaptureScreen(View view, final int index_in_layout, final CaptureScreenReadyCallback callback) {
        this.tile_main_view = view;
        if (this.tile_main_view == null || mMap == null)
            return false;

        Log.v("MapView", "------CaptureScreen------");

        GoogleMap.SnapshotReadyCallback snapshotCallback =
                new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap snapshot) {
                        try {
                            tile_main_view.setDrawingCacheEnabled(true);
                            Bitmap subsubsampling = tile_main_view.getDrawingCache();
                            Bitmap bitmaps = Bitmap.createBitmap(subsubsampling.getWidth(), subsubsampling.getHeight(), subsubsampling.getConfig());

                            Canvas canvas1 = new Canvas(bitmaps);
                            canvas1.drawBitmap(snapshot, new Matrix(), null);
                            canvas1.drawBitmap(subsubsampling, 0, 0, null);

                            if (callback != null)
                                callback.onCaptureScreenReady(bitmaps, getVisualParamsNio().getElevation(), index_in_layout);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (callback != null)
                                callback.onCaptureScreenReady(null, 0, 0);
                        }
                    }
                };

        mMap.snapshot(snapshotCallback);
        return true;
    }


//######################################################## Sample Functions ##################

    protected void sample_functions() {
        Log.v("map", "sample_functions");
        //create a marker with title and info at a random point near a fixed location
        LatLng location =
                new LatLng(35.7323851 + (rnd.nextFloat() / 5), 51.389491 + (rnd.nextFloat() / 5));

        MarkerOptions markerOptions = new MarkerOptions()
                .position(location)
                .title("Marker in Sydney")
                .snippet("in ye test hasta:D");

        mMap.addMarker(markerOptions).showInfoWindow();

        mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10f));
        mMap.setPadding(0, 0, 0, 0);
    }

}
