package velvador.modules.connectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.api.client.http.GenericUrl;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;
import com.google.api.services.gmail.standin.GmailStandIn;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velvador.modules.connectivity.gmail.EmailShowDetail;
import velvador.modules.connectivity.gmail.helper.GmailIService;
import velvador.modules.connectivity.gmail.helper.Gmail_SendMail_Helper;

/** A mail with a file, built and sent as the compose block does, then opened on the detail screen; Gmail is the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GmailTest {

    @Test
    public void aMailWithAFileIsSentAndShownOnTheDetailScreen() throws Exception {
        GmailStandIn server = new GmailStandIn(5710);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            // the sign-in's place (a credential adds its token here): the requests go to the stand-in
            Gmail gmail = GmailIService.newGmailInstance(request -> request.setInterceptor(r -> r.setUrl(new GenericUrl(
                    r.getUrl().build().replace("https://www.googleapis.com/", "http://127.0.0.1:5710/")))));
            File file = File.createTempFile("report", ".bin");
            Files.write(file.toPath(), "a file".getBytes());
            AtomicReference<Message> sent = new AtomicReference<>();
            Gmail_SendMail_Helper.RX_SendMail(gmail, "bob@example.com", "me", "report", "hello over gmail", file).subscribe(sent::set);
            await(() -> sent.get() != null);

            EmailShowDetail screen = Robolectric.buildActivity(EmailShowDetail.class,
                    new Intent().putExtra(EmailShowDetail.KEY_MESSAGE_ID, sent.get().getId())).setup().get();
            TextView to = screen.findViewById(R.id.textView_email_header_to);
            await(() -> to.getText().length() > 0);
            assertEquals("To: bob@example.com", to.getText().toString());
            assertEquals("hello over gmail", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
            RecyclerView files = screen.findViewById(R.id.recycle_view_atachment);
            files.measure(0, 0);
            files.layout(0, 0, 800, 400);
            assertEquals(1, files.getChildCount());
            assertEquals(file.getName(), ((TextView) files.getChildAt(0).findViewById(R.id.textView_email_title)).getText().toString());
        } finally {
            server.stop();
        }
    }

    private static void await(Supplier<Boolean> until) throws InterruptedException {
        for (int i = 0; i < 200 && !until.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
