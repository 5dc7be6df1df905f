/*
 * Holds a Context, and offers a static encrypt that turns a UTF-8 string into Base64 AES-CBC
 * ciphertext using the given key and IV strings.
 */
package com.velvorio.holders.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the token request sent to usuarios/jwt_api: AES/CBC/PKCS5Padding, answered in Base64.
 */
public class ObtenerAccesToken {

    Context context;

    public ObtenerAccesToken(Context context) {
        this.context = context;
    }

    public static String encrypt(String key, String iv, String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key and IV are used as their UTF-8 bytes. The key must therefore encode to 16,
            // 24 or 32 bytes and the IV to 16; otherwise init throws, and the error is rethrown as
            // IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] cifrado = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
            return Base64.encodeToString(cifrado, Base64.DEFAULT);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
