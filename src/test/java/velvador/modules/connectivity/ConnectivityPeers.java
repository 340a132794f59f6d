package velvador.modules.connectivity;

import co.flock.standin.FlockWebhookStandIn;
import com.google.gson.JsonPrimitive;
import com.pengrad.telegrambot.standin.TelegramStandIn;
import com.pubnub.standin.PubNubStandIn;
import com.slack.standin.SlackWebhookStandIn;

import fi.iki.elonen.NanoHTTPD;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.util.Properties;

/**
 * The far peers of the connectivity example applets, on 127.0.0.1 (the ports the examples name):
 * an MQTT broker (Moquette) on 5705 and the PubNub, Telegram, Slack and Flock stand-ins on 5706-5709.
 * The PubNub stand-in gets a message on channel nio-demo every 5 s, and the Telegram one a user's message
 * in chat 42, so the PubNub and Telegram examples have something to show. Run: mvn -q test-compile exec:java -Dexec.mainClass=velvador.modules.connectivity.ConnectivityPeers
 */
public class ConnectivityPeers {
    public static Server startBroker(int port) throws IOException {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(p));
        return broker;
    }

    public static void main(String[] args) throws Exception {
        startBroker(5705);
        PubNubStandIn pubnub = new PubNubStandIn(5706);
        TelegramStandIn telegram = new TelegramStandIn(5707);
        NanoHTTPD[] standIns = {pubnub, telegram, new SlackWebhookStandIn(5708), new FlockWebhookStandIn(5709)};
        for (NanoHTTPD s : standIns) s.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("MQTT broker on 127.0.0.1:5705; PubNub, Telegram, Slack, Flock stand-ins on 127.0.0.1:5706-5709");
        for (int i = 1; ; i++) {
            Thread.sleep(5000);
            pubnub.publish("nio-demo", "peers", new JsonPrimitive("hello " + i + " over pubnub"));
            telegram.userMessage(42, "peers", "hello " + i + " from a user");
        }
    }
}
