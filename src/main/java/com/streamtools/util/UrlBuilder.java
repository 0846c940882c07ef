package com.streamtools.util;

/**
 * The URL segments are hidden strings, decoded with the key from MovieBoxApp.getApiKey(1). No
 * decoder is part of this source: the segment is handed back as it is given.
 */
public class UrlBuilder {

    public static String decode(String segment, String key) {
        return segment;
    }

    public static String resolve(String segment, String key) {
        return decode(segment, key);
    }
}
