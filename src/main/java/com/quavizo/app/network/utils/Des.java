package com.quavizo.app.network.utils;

import com.quanonor.mjg.http.DES;

/**
 * Encryption of the request parameters: the same DES as the main mode (com.quanonor.mjg.http.DES).
 */
public class Des {

    public static String encode(String text) {
        return DES.INSTANCE.encode(text);
    }
}
