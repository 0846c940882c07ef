package com.streamtools.util;

import android.content.Context;
import android.util.DisplayMetrics;

import app.movies.source.NetworkChecker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET and the grid sizing shared by the list screens.
 */
public class HttpClient {
    private static final int TIMEOUT_MS = 15000;

    /**
     * Returns the body of a GET on url. A malformed address, a failed connection or an error
     * status throws IOException.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static boolean isOnline(Context context) {
        return NetworkChecker.isConnected(context);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * How many columns of itemWidthDp fit across the screen; at least one.
     */
    public static int calculateColumnCount(Context context, float itemWidthDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(1, (int) (metrics.widthPixels / dpToPx(context, itemWidthDp)));
    }
}
