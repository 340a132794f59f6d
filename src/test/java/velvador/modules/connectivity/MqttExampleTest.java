package velvador.modules.connectivity;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.nio.core.applet.AppletRuntime;

import io.moquette.broker.Server;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class MqttExampleTest {

    @Test
    public void theMqttBlockGetsWhatItPublishesThroughTheBroker() throws Exception {
        Server broker = ConnectivityPeers.startBroker(5705);
        // the host's part: binding the Paho service that the manifest declares
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
        AppletRuntime runtime = ExampleApplets.run("connectivity_mqtt.nio");
        try {
            assertEquals("hello over mqtt", Peers.await(runtime, 3, 2));
            assertEquals("nio/demo", ExampleApplets.output(runtime, 3, 1));
        } finally {
            runtime.stop();
            broker.stopServer();
        }
    }
}
