package com.nio.core.applet.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.nio.core.applet.format.AppletFormat;
import com.nio.core.applet.format.AppletFormatReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** An encrypted applet is read with the password its caller passes, and not with another one. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedAppletTest {

    @Test
    public void encryptedAppletOpensWithTheCallersPasswordOnly() throws Exception {
        byte[] plain = Files.readAllBytes(new File("src/main/assets/examples/sum.nio").toPath());
        // the applet encrypted as the app's applets are: AES/CBC, key from the password by PBKDF2
        byte[] zero = new byte[16];
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec("caller secret".toCharArray(), zero, 1000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(zero));
        File encrypted = File.createTempFile("encrypted", ".nio");
        Files.write(encrypted.toPath(), cipher.doFinal(plain));
        Uri uri = Uri.fromFile(encrypted);

        AppletFormat applet = AppletFormatReader.readApplet(RuntimeEnvironment.getApplication(), uri, encrypted.getPath(), "caller secret");
        assertEquals("Sum", applet.getMetaData().getTitle());
        assertEquals(6, applet.getModuleFormats().size());
        assertNull(AppletFormatReader.readApplet(RuntimeEnvironment.getApplication(), uri, encrypted.getPath(), "another one"));
    }
}
