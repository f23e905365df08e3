/*
 * Performs a blocking HTTP request over HttpURLConnection and returns the body as a UTF-8 string.
 * makeServiceCall first URL-encodes the name-value pairs into one form string. Depending on the
 * method code, it then appends that string to the URL or writes it as the POST body. It reads the
 * response into memory and disconnects in every case. Android does not allow this network wait on
 * the main thread, so callers must run it elsewhere.
 */
package com.selvirix.vikrant.Extra;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends one request and returns the response body as text. Method 1 is GET with the fields in the
 * query string; method 2 is a form POST. Any failure, including a non-2xx status, returns "".
 */
public class JsonParser {

    public JsonParser() {
    }

    /**
     * An empty result means either a failure or a successful response with an empty body.
     */
    public String makeServiceCall(String url, int method, List<? extends NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs keep their list order, and a repeated name is sent twice. Example: a=1 and
            // b="x y" give a=1&b=x+y.
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty field, as in name=.
                String value = pair.getValue() == null ? "" : pair.getValue();
                form.append(URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            // Method 1 with no params leaves the URL unchanged. A method other than 1 or 2 sends a
            // GET with no fields.
            if (method == 1 && form.length() > 0) {
                // Joins with & when the URL already has a query. Example: list.php?zone=1 plus
                // id=5 gives list.php?zone=1&id=5.
                url = url + (url.contains("?") ? "&" : "?") + form;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (method == 2) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body must be written before getResponseCode is called.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // For a GET, this call is what connects and sends the request.
            int code = connection.getResponseCode();
            // Only codes 200 through 299 are read, and the error stream of other codes is never
            // opened.
            if (code < 200 || code > 299) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                // Reads in 8 KB chunks until the end of the stream, holding the whole body in
                // memory.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("JsonParser", "Request failed: " + url, e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
