/*
 * Performs a request as a GET over HttpURLConnection with 15-second connect and read timeouts,
 * buffering the whole body in memory before returning it with the status.
 */
package com.sohu.lib.net.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpURLConnection based stack (SDK 9 and later).
 */
public class HurlStack implements HttpStack {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    @Override
    public NetworkResponse performRequest(DataRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrlWithQueryString())
                .openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Asking for the response code opens the connection, so a timeout or connection
            // failure surfaces here as an IOException.
            int statusCode = connection.getResponseCode();
            if (statusCode / 100 != 2) {
                // A non-2xx status returns null data without reading the body; e.g. 404 / 100 = 4,
                // so it lands here.
                return new NetworkResponse(statusCode, null);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new NetworkResponse(statusCode, out.toByteArray());
        } finally {
            // Runs on every exit, including thrown exceptions, so the connection is released.
            connection.disconnect();
        }
    }
}
