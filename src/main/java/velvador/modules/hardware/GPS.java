/*
 * Publishes the device location on five numeric outputs and fires the output trigger on each fix.
 * On every process call, the enable input decides whether location updates are registered or
 * removed. The network provider is requested with no throttling, while the GPS provider uses the
 * time and distance settings. Both deliver to the same listener, which copies the fix into the
 * outputs. Unless auto-update is on, the listener is unregistered after the first fix. Pause and
 * stop always unregister it.
 */
package velvador.modules.hardware;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.permisssion.Permissions;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.tools.ToolsCategory;

@NioPackage(name = "Module.Hardware.Sensor.GPS", version = 1.0f ,OldVersionNames = "GPS", date = "2017")
@NioTools(Category = ToolsCategory.Hardware, ToolsName = "Tools.Module.Hardware.Sensor.GPS.Name", IconResource = "ic_tools_icon_hardware_gps")
@Voice(Matched = "GPS")
@Permissions({PermissionCategory.GPS_FINE_LOCATION})
public class GPS extends com.nio.xcore.Module implements ixLifeCycle {
    static ModuleModel model = ModuleModel.MODULE;
    static int ICON = R.drawable.ic_tools_icon_hardware_gps;
    static final int NAME = R.string.Tools_Module_Hardware_Sensor_GPS_Name;



    // ID of the input trigger; reaching process reads the enable input again.
    static final int TRIGGER_IN = 100;


    @InputTrigger(Label = "TRIGGER_IN", ID = TRIGGER_IN, Location = 2, POSITION = Position.LEFT)
    char trig_in;

    // Read on every process call: true registers for location updates, false removes them.
    @InputPin(ID = 1, Label = "auto", TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, Location = 1, POSITION = Position.LEFT, CLASS = Boolean.class)
    Boolean input_enable = false;


    static final int TRIGGER_NEXT = 200;
    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_NEXT, Location = 6, POSITION = Position.RIGHT)
    char trig_out;

    // The outputs are kept as Number; _setLocation stores latitude, longitude and altitude as
    // float, and accuracy and speed as the float values Location returns.
    @OutputPin(Label = "auto", ID = 1, Location = 1, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, POSITION = Position.RIGHT, CLASS = Number.class)
    private Number Latitude = 0;
    @OutputPin(Label = "auto", ID = 2, Location = 2, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, POSITION = Position.RIGHT, CLASS = Number.class)
    private Number Longitude = 0;
    @OutputPin(Label = "auto", ID = 3, Location = 3, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, POSITION = Position.RIGHT, CLASS = Number.class)
    private Number Altitude = 0;
    @OutputPin(Label = "auto", ID = 4, Location = 4, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, POSITION = Position.RIGHT, CLASS = Number.class)
    private Number Accuracy = 0;
    @OutputPin(Label = "auto", ID = 5, Location = 5, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER, POSITION = Position.RIGHT, CLASS = Number.class)
    private Number Speed = 0;

    // When false, the first fix from either provider removes the listener, so each enable gives a
    // single reading.
    @UI_Switch(Title = "Setting.Module.Hardware.Sensor.GPS.LOCATION_AUTO_LISTENER.Title", Pos = 0)
    @SettingValue(key = "auto-update")
    boolean LOCATION_AUTO_LISTENER = false;

    // Minimum distance in metres between fixes; it is passed only to the GPS provider request.
    @UI_NumberPicker(Title = "Setting.Module.Hardware.Sensor.GPS.MIN_UPDATE_DISTANCE.Title", Pos = 1)
    @SettingValue(key = "MUD")
    int MIN_UPDATE_DISTANCE = 10;


    // Minimum time in milliseconds between GPS fixes; the default of 1000 * 60 is 60000 ms, one
    // minute. The network request ignores it.
    @UI_NumberPicker(Title = "Setting.Module.Hardware.Sensor.GPS.MIN_UPDATE_TIME.Title", Pos = 2)
    @SettingValue(key = "MUT")
    int MIN_UPDATE_TIME = 1000 * 60;


    // If the system service lookup throws, locationManager stays null, and startSimulation and
    // stopSimulation then return without doing anything. Both permission callbacks only log.
    public GPS(Context context, ClassItem itemToAdd) {
        super(context, model, itemToAdd);

        try {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception ex) {


        }

        RequestPermissionCore.verifyPermissions(this, new ixPermissionCallback() {
            @Override
            public void onPermissionAccept() {
                Log.i("RECORD_AUDIO", "OnAccept");
            }

            @Override
            public void onPermissionDeny() {
                Log.e("RECORD_AUDIO", "OnDeny");
            }
        });
    }


    @Override
    protected void process(int firstInputPinIndexWithData) {
        onSetProcessInput();
        if (input_enable) {
            startSimulation();
        } else {
            stopSimulation();
        }

    }


    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    LocationManager locationManager;
    // Sends each fix to _setLocation; the provider status callbacks are left empty.
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            Log.v("locationListener", ">" + location.getLongitude() + "  " + location);

            GPS.this._setLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    @Override
    public void onPlay() {
    }

    @Override
    public void onPrePlay() {

    }

    // Pausing or stopping removes every registration held by the shared listener.
    @Override
    public void onPause() {
        stopSimulation();
    }

    @Override
    public void onStop() {
        stopSimulation();
    }

    // Returns silently when there is no LocationManager or when neither fine nor coarse location
    // permission is granted, so enabling the module then produces no output and no error.
    @SuppressWarnings("MissingPermission")
    public void startSimulation() {
        if (locationManager == null) {

            return;
        }


        if (ActivityCompat
                .checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat
                .checkSelfPermission(
                        getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


            return;
        }


        // Passing 0 and 0 asks the network provider for every update it produces, whatever the
        // settings say.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, locationListener);
    }

    public void stopSimulation() {
        if (locationManager == null) {
            return;
        }
        locationManager.removeUpdates(locationListener);
    }

    // Narrowing to float leaves about seven significant digits, so a latitude of 48.8583701 comes
    // out near 48.85837.
    void _setLocation(Location location) {
        if (location == null) {
            return;
        }
        Latitude = (float) location.getLatitude();
        Longitude = (float) location.getLongitude();
        Altitude = (float) location.getAltitude();
        Accuracy = location.getAccuracy();
        Speed = location.getSpeed();
        onSetProcessOutput();
        triggerNext();

        // single-shot mode: stop listening after the first fix
        if (LOCATION_AUTO_LISTENER == false) {
            // Both provider requests are registered with this one listener, so this single call
            // ends updates from both.
            locationManager.removeUpdates(locationListener);

        }
    }
}
