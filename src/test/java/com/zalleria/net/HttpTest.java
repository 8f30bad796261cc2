package com.zalleria.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalleria.GlobalBuffer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTest {
    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        GlobalBuffer.serviceUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/service";
        Http.cookie = "";
        Http.geocoderUrl = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws java.io.IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n"
                + ex.getRequestHeaders().getFirst("Content-Type") + "\n"
                + ex.getRequestHeaders().getFirst("Cookie") + "\n" + body.toString("ISO-8859-1"));
        if (ex.getRequestURI().getPath().equals("/slow")) {
            try { Thread.sleep(5000); } catch (InterruptedException e) { }
        }
        if (ex.getRequestHeaders().getFirst("Cookie") == null) {
            ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
        }
        byte[] reply = "[{\"id\":502,\"returncode\":0,\"returnreason\":\"好\"}]".getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, reply.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** Without image bytes the JSON text is the body; the reply comes back as text; the session cookie is kept and returned. */
    @Test
    public void postsJsonAndKeepsSessionCookie() {
        GlobalBuffer.cityName = "北京";
        String reply = new Http().sendRequest("[{\"id\":502}]", null);
        assertEquals("[{\"id\":502,\"returncode\":0,\"returnreason\":\"好\"}]", reply);
        assertEquals("sid=abc", Http.cookie);
        new Http().sendRequest("[{\"id\":510}]", new byte[0]);
        String sent = "POST /service?deviceid=&channel=&appversion=&city=%E5%8C%97%E4%BA%AC\napplication/json; charset=utf-8\n";
        assertEquals(sent + "null\n[{\"id\":502}]", seen.get(0));
        assertEquals(sent + "sid=abc\n[{\"id\":510}]", seen.get(1));
    }

    /** With image bytes the body is multipart: part "json" with the text, part "image" with the bytes. */
    @Test
    public void imageBytesTravelAsMultipart() {
        new Http().sendRequest("[{\"id\":511}]", new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2 });
        String request = seen.get(0);
        assertTrue(request, request.contains("multipart/form-data; boundary="));
        assertTrue(request, request.contains("name=\"json\"\r\nContent-Type: application/json; charset=utf-8\r\n\r\n[{\"id\":511}]\r\n"));
        assertTrue(request, request.contains("name=\"image\"; filename=\"image.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n\u00ff\u00d8\u0001\u0002\r\n"));
    }

    /** An HTTP error status is an exception, not a reply; so is a request that release() aborts. */
    @Test
    public void errorsAndReleaseThrow() throws Exception {
        status = 500;
        try {
            new Http().sendRequest("[]", null);
            fail();
        } catch (RuntimeException expected) {
        }
        GlobalBuffer.serviceUrl = GlobalBuffer.serviceUrl.replace("/service", "/slow");
        Http http = new Http();
        new Thread(() -> {
            try { Thread.sleep(300); } catch (InterruptedException e) { }
            http.release();
        }).start();
        long start = System.currentTimeMillis();
        try {
            http.sendRequest("[]", null);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(System.currentTimeMillis() - start < 4000);
        }
    }

    /** The geocoder is asked at the service's host unless Http.geocoderUrl names another. */
    @Test
    public void geocodeAsksServiceHost() {
        new Http().geocodeLatLng("31.2304", "121.4737");
        assertTrue(seen.get(0), seen.get(0).startsWith("GET /geocode?latlng=31.2304,121.4737\n"));
        Http.geocoderUrl = GlobalBuffer.serviceUrl.replace("/service", "/geo");
        new Http().geocodeLatLng("1", "2");
        assertTrue(seen.get(1), seen.get(1).startsWith("GET /geo?latlng=1,2\n"));
    }
}
