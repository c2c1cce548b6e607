/*
 * Sends a form-encoded POST and parses the reply body as one JSON object, first moving any URL
 * under the built-in origin onto SERVER.
 */
package com.norlebex.absolutestoreproduct.Utility;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class RestJsonClient {
    private static final String ORIGIN = "https://api.example";
    // The system property "absolutestore.server" points the app's server at another origin.
    static final String SERVER = System.getProperty("absolutestore.server", ORIGIN);

    /**
     * This is a blocking network call, so it must run off the Android main thread; any I/O or JSON
     * failure reaches the caller as the thrown Exception.
     */
    public static JSONObject post(String url, List<NameValuePair> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : params) {
            // Pairs are joined as name=value with '&' between them, both sides URL-encoded in
            // UTF-8; for example name "a b" with value "x&y" gives a+b=x%26y, and an empty list
            // sends an empty body.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        // Only the origin prefix is swapped and the rest is kept, so ORIGIN + "/x" becomes SERVER
        // + "/x"; URLs that do not start with ORIGIN are used as given.
        if (url.startsWith(ORIGIN)) {
            url = SERVER + url.substring(ORIGIN.length());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For an HTTP error status, getInputStream throws instead of returning the body, so
            // such replies surface as an exception.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The whole body must be a single JSON object; an array or plain text makes the
            // JSONObject constructor throw.
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
