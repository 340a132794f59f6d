/*
 * Encrypts and decrypts byte arrays, or wraps streams, with AES in CBC mode and PKCS5 padding
 * under a key derived from a password by PBKDF2 with HMAC-SHA1. Each of the four public methods
 * builds a fresh cipher, gets its key from createkey with the instance's salt, and passes the same
 * salt bytes as the IV. Decryption therefore only recovers data encrypted by an instance holding
 * the same salt and the same password.
 */
package velvador.modules.nio_package_FILEs.encryption.helper;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class LocalEncrypter
{
    // Default salt; it also serves as the CBC IV, so it must stay 16 bytes long
    byte[] salt =  { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * A null argument keeps the default salt; any other array is stored as given, and because it
     * is also the IV, cipher init throws for AES/CBC unless it is 16 bytes long.
     */
    public LocalEncrypter(byte[] _salt)
    {
        if(_salt != null)
        salt = _salt;
    }

    private javax.crypto.SecretKey createkey(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {

        java.security.SecureRandom random = new java.security.SecureRandom();

        // 1000 iterations and a 256-bit output give a 32-byte key, so the cipher runs as AES-256.
        javax.crypto.spec.PBEKeySpec keySpec = new javax.crypto.spec.PBEKeySpec(password.toCharArray(), salt, 1000, 256);
        javax.crypto.SecretKeyFactory factory =
                javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] keyvalue = factory.generateSecret(keySpec).getEncoded();
        SecretKey key = new javax.crypto.spec.SecretKeySpec(keyvalue, "AES");
        return key;
    }


    public CipherOutputStream Encrypte(OutputStream unencryptedfile, String password) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(salt);
        cipher.init(Cipher.ENCRYPT_MODE, createkey(password), ivParameterSpec);

        // The padded last block is written only when the returned stream is closed, so callers
        // must close it; closing it also closes the wrapped stream.
        return new CipherOutputStream(unencryptedfile, cipher);
    }
    public byte[] Encrypte(byte[] unencryptedfile, String password) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(salt);
        cipher.init(Cipher.ENCRYPT_MODE, createkey(password), ivParameterSpec);

        // Padding always adds 1 to 16 bytes, so 20 input bytes give 32 output bytes and exactly 16
        // give 32.
        return cipher.doFinal(unencryptedfile);
    }

    public CipherInputStream Decrypte(InputStream encryptedfile, String password) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(salt);
        cipher.init(Cipher.DECRYPT_MODE, createkey(password), ivParameterSpec);

        // Decryption happens lazily as the caller reads from the returned stream.
        return new CipherInputStream(encryptedfile, cipher );
    }
    public byte[] Decrypte(byte[] encryptedfile, String password) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(salt);
        cipher.init(Cipher.DECRYPT_MODE, createkey(password), ivParameterSpec);

        // Input whose length is not a multiple of 16 throws here, and a wrong password or salt
        // usually fails the padding check and throws as well.
        return cipher.doFinal(encryptedfile);
    }
}
