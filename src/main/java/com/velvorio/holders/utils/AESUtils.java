/*
 * Stand-in for the original AESUtils, which decoded a Maps API key hidden in the app. By the
 * project's rules no hidden key is decoded here and none is held: the replacement server asks for
 * no key, so decryptApiKey() answers an empty key.
 */
package com.velvorio.holders.utils;

public class AESUtils {

    /**
     * Takes no input and keeps no state, so every call returns the same string.
     */
    public static String decryptApiKey() {
        return "";
    }
}
