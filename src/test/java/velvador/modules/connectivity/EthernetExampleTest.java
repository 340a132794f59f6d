package velvador.modules.connectivity;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
