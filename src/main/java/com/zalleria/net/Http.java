/*
 * Sends one request to the service and returns the reply text, keeping a shared session cookie
 * across all instances. sendRequest builds a JSON or multipart body, opens a connection through
 * open (timeouts, cookie, abort check) and reads it with read, which rejects error statuses. It
 * then takes the new cookie from the reply headers. geocodeLatLng uses the same open and read
 * against a geocoder address. release can run on another thread and aborts the connection that
 * open last stored.
 */
package com.zalleria.net;

import com.zalleria.GlobalBuffer;
import com.zalleria.helper.location.LocationManager;
import com.zalleria.util.DisplayUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * One request to the service: POSTs a JSON array text to GlobalBuffer.serviceUrl and returns the
 * reply text. With image bytes the body is multipart/form-data, parts "json" and "image". The
 * session cookie the server sets is kept in {@link #cookie} and sent back on every request, and the
 * client's context goes as URL parameters (see {@link #serviceUrl}).
 */
public final class Http {
    /** Session cookie ("name=value; ..."); User.logout clears it. */
    public static String cookie = "";

    /** The geocoder; null asks &lt;scheme://host:port of serviceUrl&gt;/geocode. */
    public static String geocoderUrl = null;

    private static final String BOUNDARY = "----zalleria-part-boundary";

    /**
     * Volatile so a release call on another thread sees the connection open has just stored.
     */
    private volatile HttpURLConnection connection;
    /**
     * Never reset: once release has run, every later open on this instance throws "released", and
     * geocodeLatLng calls release in its finally.
     */
    private volatile boolean released = false;

    public String sendRequest(String json, byte[] image) {
        try {
            HttpURLConnection conn = open(serviceUrl());
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            byte[] body;
            // An empty image array is sent the same way as null, as a plain JSON body.
            if (image == null || image.length == 0) {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                body = json.getBytes("UTF-8");
            } else {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Each part is the boundary line, its headers, a blank line and then the content;
                // the closing boundary ends with "--".
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"json\"\r\n"
                        + "Content-Type: application/json; charset=utf-8\r\n\r\n").getBytes("UTF-8"));
                out.write(json.getBytes("UTF-8"));
                out.write(("\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; "
                        + "filename=\"image.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                out.write(image);
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                body = out.toByteArray();
            }
            // The whole body is already in memory, so its exact length is declared and the
            // connection need not buffer or chunk it.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            // read throws on status 400 or above, so a failed request never replaces the stored
            // cookie.
            String reply = read(conn);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String c : header.getValue()) {
                        // Keeps only name=value from each Set-Cookie, dropping attributes; "SID=a;
                        // Path=/" and "lang=zh; HttpOnly" become "SID=a; lang=zh".
                        sb.append(sb.length() == 0 ? "" : "; ").append(c.split(";", 2)[0].trim());
                    }
                }
            }
            // A reply with no Set-Cookie header keeps the previous cookie.
            if (sb.length() > 0) {
                cookie = sb.toString();
            }
            return reply;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GlobalBuffer.serviceUrl with deviceid, channel, appversion, city and, when there is a fix, lat and
     * lng as URL parameters.
     */
    private static String serviceUrl() throws Exception {
        String url = GlobalBuffer.serviceUrl + (GlobalBuffer.serviceUrl.contains("?") ? "&" : "?")
                + "deviceid=" + encode(GlobalBuffer.deviceId) + "&channel=" + encode(GlobalBuffer.channel)
                + "&appversion=" + encode(DisplayUtil.getVersionName(GlobalBuffer.appContext))
                + "&city=" + encode(GlobalBuffer.cityName);
        LocationManager location = LocationManager.getInstance();
        // The lat and lng parameters are added only once the tracker has a last fix.
        if (location.getTracker().getLastFix() != null) {
            url += "&lat=" + encode(location.getLatitudeText()) + "&lng=" + encode(location.getLongitudeText());
        }
        return url;
    }

    private static String encode(String value) throws Exception {
        // A null value is sent as an empty parameter, for example "city=".
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    /** Asks the geocoder for the address of a point; returns its JSON text. */
    public String geocodeLatLng(String lat, String lng) {
        try {
            String base = geocoderUrl;
            if (base == null) {
                URL service = new URL(GlobalBuffer.serviceUrl);
                base = new URL(service.getProtocol(), service.getHost(), service.getPort(), "/geocode").toString();
            }
            // lat and lng go into the query as given, without encoding.
            HttpURLConnection conn = open(base + "?latlng=" + lat + "," + lng);
            return read(conn);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            release();
        }
    }

    /** Aborts a running request (callable from another thread) and frees the connection. */
    public void release() {
        released = true;
        HttpURLConnection conn = connection;
        // The field is cleared before disconnecting, so a later release finds null and does
        // nothing to this connection again.
        connection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        if (cookie != null && cookie.length() > 0) {
            conn.setRequestProperty("Cookie", cookie);
        }
        // The connection is stored before the flag is checked. A release running at the same time
        // therefore either sees this connection and disconnects it, or has already set the flag,
        // which is caught here.
        connection = conn;
        if (released) {
            release();
            throw new IllegalStateException("released");
        }
        return conn;
    }

    private static String read(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        // On an error status the body is not read; only the code goes into the message.
        if (code >= 400) {
            throw new IllegalStateException("HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
