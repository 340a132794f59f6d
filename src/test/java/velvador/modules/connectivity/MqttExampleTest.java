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

    @Test
    public void aSecondConnectStillGetsWhatItPublishes() throws Exception {
        Server broker = ConnectivityPeers.startBroker(5725);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
        // Connect fires at the start and again a second later, then Publish two seconds after that
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':["
                + "{'UID':1,'name':'Module.Trigger.Starter'},"
                + "{'UID':2,'name':'Module.Trigger.Delayed','values':{'Delay':1000}},"
                + "{'UID':5,'name':'Module.Trigger.Delayed','values':{'Delay':3000}},"
                + "{'UID':3,'name':'Module.MQTT.Connection','values':{'address':'tcp://127.0.0.1:5725','user-id':'nio-reconnect',"
                + "'sub-topic':'nio/again','pub-topic':'nio/again','status':true}},"
                + "{'UID':4,'name':'Module.Constant.String','values':{'value':'hello again'}}],'paths':["
                + "[{'cid':1224,'uuid':1,'t':'TRIGGER'},[{'cid':100,'uuid':3,'t':'TRIGGER'},{'cid':100,'uuid':2,'t':'TRIGGER'},{'cid':100,'uuid':5,'t':'TRIGGER'}]],"
                + "[{'cid':1224,'uuid':2,'t':'TRIGGER'},[{'cid':100,'uuid':3,'t':'TRIGGER'}]],"
                + "[{'cid':1224,'uuid':5,'t':'TRIGGER'},[{'cid':101,'uuid':3,'t':'TRIGGER'}]],"
                + "[{'cid':1025,'uuid':4,'t':'STRING'},[{'cid':21,'uuid':3,'t':'STRING'}]]]}");
        try {
            assertEquals("hello again", Peers.await(runtime, 3, 2));
        } finally {
            runtime.stop();
            broker.stopServer();
        }
    }
}
