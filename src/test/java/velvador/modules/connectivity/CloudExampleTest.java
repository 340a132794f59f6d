package velvador.modules.connectivity;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;

import co.flock.standin.FlockWebhookStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nio.core.applet.AppletRuntime;
import com.pengrad.telegrambot.standin.TelegramStandIn;
import com.pubnub.standin.PubNubStandIn;
import com.slack.standin.SlackWebhookStandIn;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import velvador.modules.ExampleApplets;

/** PubNub, Telegram, Slack and Flock blocks with the real client code, against the stand-ins on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class CloudExampleTest {

    @Test
    public void pubnubHandsOnWhatIsPublishedOnItsChannel() throws Exception {
        PubNubStandIn pubnub = new PubNubStandIn(5706);
        pubnub.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        AppletRuntime runtime = ExampleApplets.run("connectivity_pubnub.nio");
        try {
            JsonObject message = new JsonObject();
            message.addProperty("text", "hello over pubnub");
            Peers.await(runtime, 4, 20); // the block's subscription is in place once its connected status clears the error pin
            pubnub.publish("nio-demo", "tester", message);
            assertEquals(message, Peers.await(runtime, 4, 3, () -> message.equals(ExampleApplets.output(runtime, 4, 3))));
            assertEquals("tester", ExampleApplets.output(runtime, 4, 1));
        } finally {
            runtime.stop();
            pubnub.stop();
        }
    }

    @Test
    public void pubnubHandsOnEachItemOfAPublishedListOfTexts() throws Exception {
        PubNubStandIn pubnub = new PubNubStandIn(5716);
        pubnub.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':["
                + "{'UID':1,'name':'Module.Trigger.Starter'},"
                + "{'UID':2,'name':'Module.Constant.Boolean','values':{'value':true}},"
                + "{'UID':3,'name':'Module.Constant.String','values':{'value':'nio-applet'}},"
                + "{'UID':4,'name':'Module.PubNub.Subscribe','values':{'sub-key':'demo','origin':'127.0.0.1:5716','channels':[{'name':'nio-list'}]}}],'paths':["
                + "[{'cid':1224,'uuid':1,'t':'TRIGGER'},[{'cid':100,'uuid':4,'t':'TRIGGER'}]],"
                + "[{'cid':1025,'uuid':2,'t':'BOOLEAN'},[{'cid':3,'uuid':4,'t':'BOOLEAN'}]],"
                + "[{'cid':1025,'uuid':3,'t':'STRING'},[{'cid':1,'uuid':4,'t':'STRING'}]]]}");
        try {
            JsonArray list = new JsonArray();
            list.add("one");
            list.add("two");
            Peers.await(runtime, 4, 20);
            pubnub.publish("nio-list", "tester", list);
            JsonObject last = new JsonObject();
            last.addProperty("data", "two");
            assertEquals(last, Peers.await(runtime, 4, 3, () -> last.equals(ExampleApplets.output(runtime, 4, 3))));
        } finally {
            runtime.stop();
            pubnub.stop();
        }
    }

    @Test
    public void theTelegramBotHandsOnAUsersMessageAndAnswersIt() throws Exception {
        TelegramStandIn telegram = new TelegramStandIn(5707);
        telegram.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        AppletRuntime runtime = ExampleApplets.run("connectivity_telegram.nio");
        try {
            telegram.userMessage(42, "alice", "hi bot");
            assertEquals("hi bot", Peers.await(runtime, 3, 4));
            assertEquals("alice", ExampleApplets.output(runtime, 3, 3));
            Peers.await(runtime, 3, 4, () -> !telegram.sent().isEmpty());
            assertEquals("hello over telegram", telegram.sent().get(0).get("text").getAsString());
            assertEquals(42, telegram.sent().get(0).getAsJsonObject("chat").get("id").getAsLong());
        } finally {
            runtime.stop();
            telegram.stop();
        }
    }

    @Test
    public void slackAndFlockWebhooksKeepTheMessageAndAnswer() throws Exception {
        SlackWebhookStandIn slack = new SlackWebhookStandIn(5708);
        FlockWebhookStandIn flock = new FlockWebhookStandIn(5709);
        slack.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        flock.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        AppletRuntime runtime = ExampleApplets.run("connectivity_webhooks.nio");
        try {
            Peers.await(runtime, 5, 1);
            JsonObject flockAnswer = (JsonObject) Peers.await(runtime, 6, 1);
            assertEquals("hello from the applet", slack.received("/services/T000/B000/demo").get(0).get("text").getAsString());
            assertEquals(flockAnswer.get("uid"), flock.received("/hooks/sendMessage/demo").get(0).get("uid"));
        } finally {
            runtime.stop();
            slack.stop();
            flock.stop();
        }
    }
}
