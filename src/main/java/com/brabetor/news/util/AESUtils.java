/*
 * Encrypts UTF-8 text with AES using a key given at construction and returns the result as a
 * Base64 string. getInstance builds a new object on every call, with no caching. That object keeps
 * only the key spec, and each encrypt call builds and initialises its own Cipher.
 */
package com.brabetor.news.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-byte key; output is Base64 (DEFAULT, may contain line breaks).
 */
public class AESUtils {
    private final SecretKeySpec keySpec;

    /**
     * The key's UTF-8 bytes become the AES key directly. A key whose byte length is not 16, 24 or
     * 32 is rejected when encrypt calls cipher.init.
     */
    private AESUtils(String key) {
        keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public static AESUtils getInstance(String key) {
        return new AESUtils(key);
    }

    /**
     * A fresh Cipher per call means calls share only the key spec. A null text throws at getBytes,
     * and any cipher failure reaches the caller as a checked Exception.
     */
    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }
}
