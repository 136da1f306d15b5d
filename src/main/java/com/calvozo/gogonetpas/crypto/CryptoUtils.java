package com.calvozo.gogonetpas.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns the JSON of Token / PayToken into the text sent as a token. The sources hold no cipher
 * key, so the JSON is carried URL-safe Base64 encoded; the receiver decodes it the same way.
 */
public class CryptoUtils {

    public static String encrypt(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
