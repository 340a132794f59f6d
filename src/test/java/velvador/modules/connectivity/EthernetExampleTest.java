package velvador.modules.connectivity;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static velvador.modules.ExampleApplets.wire;

import com.nio.core.applet.AppletRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class EthernetExampleTest {

    @Test
    public void theTcpAndUdpClientsReachTheServerBlocks() throws Exception {
        AppletRuntime runtime = ExampleApplets.run("connectivity_tcp_udp.nio");
        try {
            assertTrue(runtime.getUnfoundClasses().isEmpty());
            assertEquals("hello over udp", new String((byte[]) Peers.await(runtime, 4, 1)));
            assertEquals("hello over udp", Peers.await(runtime, 15, 2));
            assertEquals("hello over tcp", Peers.await(runtime, 3, 1));
            assertEquals("/127.0.0.1", ExampleApplets.output(runtime, 3, 2).toString().split(":")[0]);
        } finally {
            runtime.stop();
        }
    }

    @Test
    public void twoTcpClientSendsThatGetNoReplyBothReachTheServerBlock() throws Exception {
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':[{'UID':1,'name':'Module.Trigger.Starter'},{'UID':2,'name':'Module.Constant.Boolean','values':{'value':true}},"
                + "{'UID':3,'name':'Module.Ethernet.TCP.Server','values':{'port':5721}},{'UID':4,'name':'Module.Trigger.Delayed','values':{'Delay':1000}},"
                + "{'UID':5,'name':'Module.Trigger.Delayed','values':{'Delay':3000}},{'UID':6,'name':'Module.Constant.String','values':{'value':'first\\n'}},"
                + "{'UID':7,'name':'Module.Converter.ByteArray'},{'UID':8,'name':'Module.Constant.String','values':{'value':'second\\n'}},{'UID':9,'name':'Module.Converter.ByteArray'},"
                + "{'UID':10,'name':'Module.Constant.String','values':{'value':'127.0.0.1'}},{'UID':11,'name':'Module.Constant.Number','values':{'value':5721}},"
                + "{'UID':12,'name':'Module.Ethernet.TCP.Client'},{'UID':13,'name':'Module.Ethernet.TCP.Client'}],'paths':["
                + String.join(",", wire(1224, 1, "TRIGGER", 100, 3, 100, 4, 100, 5), wire(1025, 2, "BOOLEAN", 1, 3), wire(1224, 4, "TRIGGER", 100, 12),
                wire(1224, 5, "TRIGGER", 100, 13), wire(1025, 6, "STRING", 1, 7), wire(1026, 7, "BYTE_ARRAY", 1, 12), wire(1025, 8, "STRING", 1, 9),
                wire(1026, 9, "BYTE_ARRAY", 1, 13), wire(1025, 10, "STRING", 2, 12, 2, 13), wire(1025, 11, "NUMBER", 3, 12, 3, 13)) + "]}");
        try {
            assertEquals("first", Peers.await(runtime, 3, 1));
            // the second client is served only once the first, which waited for a reply in vain, has closed
            assertEquals("second", Peers.await(runtime, 3, 1, () -> "second".equals(ExampleApplets.output(runtime, 3, 1))));
        } finally {
            runtime.stop();
        }
    }
}
