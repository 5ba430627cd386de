/*
 * Encrypts strings to Base64 and decrypts them back with AES in CBC mode, using a key and IV fixed
 * when the object is made. Each call builds its own Cipher from those shared specs.
 */
package com.zz.dev.team.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV given as strings (their UTF-8 bytes; 16 bytes gives
 * AES-128). Ciphertext travels as Base64 without line breaks.
 */
public class StringEncrypter implements Encrypter {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Built once in the constructor and reused by every encrypt and decrypt call.
     */
    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public StringEncrypter(String key, String iv) {
        this.keySpec = new SecretKeySpec(key.getBytes(UTF_8), "AES");
        this.ivSpec = new IvParameterSpec(iv.getBytes(UTF_8));
    }

    @Override
    public String encrypt(String original) throws Exception {
        // A new Cipher per call, because a Cipher holds state between init and doFinal.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A key that is not 16, 24 or 32 bytes, or an IV that is not 16 bytes, is rejected here,
        // on the first call, not in the constructor.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return Base64.encodeToString(cipher.doFinal(original.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String original) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // The reverse of encrypt: Base64 decode, then decrypt. A wrong key or damaged text usually
        // fails with a padding exception.
        return new String(cipher.doFinal(Base64.decode(original, Base64.NO_WRAP)), UTF_8);
    }
}
