package velvador.modules.connectivity;

import static org.junit.Assert.assertEquals;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.MessagePart;
import com.google.api.services.gmail.model.MessagePartBody;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velvador.modules.connectivity.gmail.helper.Gmail_Atachment;

@RunWith(RobolectricTestRunner.class)
public class GmailAttachmentTest {

    @Test
    public void anAttachmentNamedLikeOneOfAnotherMessageKeepsItsOwnContent() throws Exception {
        MessagePart part = new MessagePart().setFilename("a.txt").setBody(new MessagePartBody().setAttachmentId("x"));
        Gmail_Atachment.DownloadAttachments(gmail("b25l"), "me", "m1", part);
        File file = Gmail_Atachment.DownloadAttachments(gmail("dHdv"), "me", "m2", part);
        assertEquals("two", new String(Files.readAllBytes(file.toPath())));
    }

    private static Gmail gmail(String data) {
        MockLowLevelHttpResponse answer = new MockLowLevelHttpResponse().setContent("{\"data\":\"" + data + "\"}");
        return new Gmail.Builder(new MockHttpTransport.Builder().setLowLevelHttpResponse(answer).build(), new GsonFactory(), null).build();
    }
}
