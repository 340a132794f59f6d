package velvador.modules.hardware;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.nio.core.applet.AppletRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class SensorsExampleTest {

    @Test
    public void lightAndLocationReachTheirTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        AppletRuntime runtime = ExampleApplets.run("sensors.nio");

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{321f}).build());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.5);
        here.setLongitude(2.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("321.0", ExampleApplets.output(runtime, 20, 2));
        assertEquals("48.5", ExampleApplets.output(runtime, 25, 2));
    }

    /** With gravity cancellation switched off, the raw accelerometer (a device without linear acceleration) gives values. */
    @Test
    public void accelerometerWithoutGravityCancellationGivesValues() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor raw = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(raw);
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':[{'UID':1,'name':'Module.Constant.Boolean','values':{'value':true}},"
                + "{'UID':2,'name':'Module.Hardware.Sensor.Accelerometer','values':{'gravity-cancellation':false}}],'paths':["
                + "[{'cid':1025,'uuid':1,'t':'BOOLEAN'},[{'cid':1,'uuid':2,'t':'BOOLEAN'}]]]}");

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(raw, new float[]{1.5f, 2f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1.5f, ExampleApplets.output(runtime, 2, 1));
        runtime.stop();
    }
}
