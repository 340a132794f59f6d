/*
 * Wraps an input stream in AES-CBC decryption whose key comes from a password through PBKDF2.
 * decryptStream builds the cipher from deriveKey and the shared 16-byte array, and the returned
 * stream decrypts as it is read.
 */
package com.nio.core.applet.crypto;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AppletDecryptor {

    // 16 bytes: used as the PBKDF2 salt and as the CBC IV
    private static final byte[] salt = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Derives 256 bits with PBKDF2-HMAC-SHA1 at 1000 iterations and wraps them as an AES key, so
     * the same password always yields the same key.
     */
    private static SecretKey deriveKey(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {

        // A null password falls back to a fixed built-in string instead of failing.
        if (password == null) {
            password = "PLACEHOLDER_DEFAULT_PASSWORD";
        }

        SecureRandom secureRandom = new SecureRandom();

        PBEKeySpec PBEKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);

        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

        byte[] key = secretKeyFactory.generateSecret(PBEKeySpec).getEncoded();

        return new SecretKeySpec(key, "AES");

    }

    public static CipherInputStream decryptStream(InputStream inputStream, String key) throws Exception {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        // A missing algorithm or bad key throws here, before any stream exists; a wrong password
        // is not detected at this step.
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(key), new IvParameterSpec(salt));

        // Closing the returned stream also closes the wrapped input stream.
        CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);

        return cipherInputStream;
    }

}
