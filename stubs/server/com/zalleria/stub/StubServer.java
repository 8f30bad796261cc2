/*
 * A stand-in for the app's JSON backend, which cannot be had. It answers every operation id the app
 * sends from state it keeps in memory (users, cards, catalogs, merchants, shops, events, coupons,
 * messages...), seeded from stubs/server-data.json. Protocol: POST /service with a JSON array of
 * request objects ({"id":op,...}) as application/json, or multipart/form-data with the parts "json"
 * and "image", and the client's context as URL parameters (deviceid, channel, appversion, city and,
 * with a fix, lat and lng: the origin of distances, the city of the city's lists); the reply is a
 * JSON array with one object per request ("id", "returncode" >= 0 ok, "returnreason", plus the op's
 * fields). A login sets a session cookie. GET /files/<name> serves the
 * placeholder images, barcodes, uploads and the APK it names; GET /geocode?latlng=LAT,LNG answers
 * like a geocoder, naming the nearest seeded city.
 *
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=com.zalleria.stub.StubServer
 *        -Dexec.classpathScope=test -Dexec.arguments=8080[,data.json]
 * (exec.arguments, not exec.args: the pom's aapt step would take exec.args as its own command line.)
 * It prints each SMS it "sends"; -Dstub.log=true prints every request and reply.
 */
package com.zalleria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class StubServer {
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final String COOKIE = "ZSESSIONID";
    private static final String APK = "application/vnd.android.package-archive";
    /** Ops that act for the signed-in user; without a session they answer -100. */
    private static final Set<Integer> NEED_USER = new HashSet<>(Arrays.asList(108, 109, 201, 202, 203, 204, 205,
            207, 208, 209, 210, 211, 213, 214, 216, 217, 302, 322, 323, 324, 504, 509, 510, 511, 512, 514, 515, 517,
            518, 519, 520, 910, 911, 912, 913, 914, 915));

    private final HttpServer http;
    final Store store;
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();

    private StubServer(int port, Path data) throws IOException {
        store = new Store(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/service", this::service);
        http.createContext("/files/", this::file);
        http.createContext("/geocode", this::geocode);
        // The labs download demo's fixed address (labs/DownloadTask) gets the APK too.
        http.createContext("/ResquestPage/DownLoad_proxy.ashx", ex -> send(ex, 200, APK, apk()));
        http.start();
    }

    public static StubServer start(int port) {
        return start(port, null);
    }

    public static StubServer start(int port, String dataFile) {
        try {
            return new StubServer(port, Paths.get(dataFile != null ? dataFile : "stubs/server-data.json"));
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/service";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent (602) to the phone, or null. */
    public static String lastSmsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    static void putSmsCode(String phone, String code) {
        SMS_CODES.put(phone, code);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("Stub server: " + s.url());
    }

    /** One call's context: the store, the signed-in user, the base URL built from the Host header, the image part. */
    static final class Call {
        final Store s;
        final String base;
        final byte[] image;
        JsonObject user;
        String cookie;
        /** The client's app version, city ("" if not sent) and position (null without a fix), from the URL. */
        String version;
        String city = "";
        double[] at;
        private final StubServer server;

        Call(StubServer server, String base, byte[] image, JsonObject user) {
            this.server = server;
            this.s = server.store;
            this.base = base;
            this.image = image;
            this.user = user;
        }

        String web() {
            return base + "/files/";
        }

        String url(String rel) {
            return rel.isEmpty() ? "" : web() + rel;
        }

        long uid() {
            return user == null ? 0 : Store.num(user, "userid");
        }

        /** Whether the merchant is in the client's city (any merchant when it sends none). */
        boolean here(JsonObject merchant) {
            return city.isEmpty() || city.equals(Store.str(merchant, "city"));
        }

        /** Starts a session for the user: the reply carries Set-Cookie. */
        void login(JsonObject u) {
            user = u;
            String sid = UUID.randomUUID().toString().replace("-", "");
            server.sessions.put(sid, Store.num(u, "userid"));
            cookie = COOKIE + "=" + sid + "; Path=/";
        }

        /** Keeps uploaded bytes and gives back their relative file name (or "" without bytes). */
        String keep(String prefix) {
            if (image == null || image.length == 0) return "";
            String name = "upload/" + prefix + "-" + (s.files.size() + 1) + ".jpg";
            s.files.put(name, image);
            return name;
        }

        static JsonObject ok() {
            return err(0, "成功");
        }

        static JsonObject err(int code, String reason) {
            JsonObject o = new JsonObject();
            o.addProperty("returncode", code);
            o.addProperty("returnreason", reason);
            return o;
        }
    }

    private void service(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String json;
        byte[] image = null;
        if (type.toLowerCase().startsWith("multipart/")) {
            Map<String, byte[]> parts = Multipart.parse(body, type);
            json = new String(parts.getOrDefault("json", new byte[0]), StandardCharsets.UTF_8);
            image = parts.get("image");
        } else {
            json = new String(body, StandardCharsets.UTF_8);
        }
        Call c = new Call(this, "http://" + ex.getRequestHeaders().getFirst("Host"), image, sessionUser(ex));
        Map<String, String> p = new java.util.HashMap<>();
        for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&"))
            p.put(URLDecoder.decode(kv.split("=", 2)[0], StandardCharsets.UTF_8), URLDecoder.decode(kv.replaceAll("^[^=]*=?", ""), StandardCharsets.UTF_8));
        c.version = p.get("appversion");
        c.city = p.getOrDefault("city", "");
        if (p.containsKey("lat") && p.containsKey("lng")) c.at = new double[] {Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng"))};
        JsonArray out = new JsonArray();
        synchronized (store) {
            JsonArray requests;
            try {
                requests = JsonParser.parseString(json).getAsJsonArray();
            } catch (RuntimeException e) {
                requests = new JsonArray();
                JsonObject bad = Call.err(-1, "请求格式错误");
                out.add(bad);
            }
            for (JsonElement e : requests) out.add(answer(c, e.getAsJsonObject()));
        }
        if (Boolean.getBoolean("stub.log")) System.out.println("stub " + json + " -> " + out);
        if (c.cookie != null) ex.getResponseHeaders().add("Set-Cookie", c.cookie);
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(Call c, JsonObject q) {
        int id = (int) Store.num(q, "id");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        JsonObject r;
        try {
            if (NEED_USER.contains(id) && c.user == null) {
                r = Call.err(-100, "请先登录");
            } else if (id >= 910 && id <= 915 && Store.str(c.user, "merno").isEmpty()) {
                r = Call.err(-102, "请使用商家账号登录");
            } else {
                r = dispatch(c, id, q);
            }
        } catch (RuntimeException e) {
            r = Call.err(-1, "服务器错误：" + e);
        }
        for (Map.Entry<String, JsonElement> e : r.entrySet()) reply.add(e.getKey(), e.getValue());
        return reply;
    }

    private static JsonObject dispatch(Call c, int id, JsonObject q) {
        switch (id) {
            case 101: return MerchantOps.ads(c, q);
            case 102: return MerchantOps.list(c, q);
            case 103: return MerchantOps.types(c);
            case 104: return MerchantOps.recommended(c, q);
            case 105: return MerchantOps.detail(c, q);
            case 106: return EventOps.ofMerchant(c, q);
            case 107: return MerchantOps.shops(c, q);
            case 108: return MerchantOps.follow(c, q);
            case 109: return MerchantOps.followed(c);
            case 201: return CardOps.list(c);
            case 202: return CardOps.one(c, q);
            case 203: return CardOps.catalogs(c, q);
            case 204: return CardOps.move(c, q);
            case 205: return CardOps.remove(c, q);
            case 206: return MerchantOps.search(c, q);
            case 207: return CardOps.add(c, q);
            case 208: return CardOps.form(c, q);
            case 209: return CardOps.apply(c, q);
            case 210: return CardOps.bind(c, q);
            case 211: return CardOps.updateForm(c, q);
            case 213: return CardOps.near(c, q);
            case 214: return CardOps.handpick(c, q);
            case 216: return CardOps.forEdit(c, q);
            case 217: return CardOps.update(c, q);
            case 301: return EventOps.list(c, q);
            case 302: return EventOps.fav(c, q);
            case 311: return EventOps.detail(c, q, false);
            case 321: return EventOps.detail(c, q, true);
            case 322: return EventOps.draw(c, q);
            case 323: return EventOps.use(c, q);
            case 324: return EventOps.invoice(c, q);
            case 402: return MerchantOps.globalSearch(c, q);
            case 502: return AccountOps.login(c, q);
            case 503: return AccountOps.register(c, q);
            case 504: return AccountOps.password(c, q);
            case 505: return AccountOps.feedback(c, q);
            case 506: return AccountOps.forgot(c, q);
            case 507: return AccountOps.messages(c);
            case 509: return AccountOps.updateProfile(c, q);
            case 510: return AccountOps.profile(c);
            case 511: return AccountOps.avatar(c);
            case 512: return AccountOps.share(c, q);
            case 514: return EventOps.myCoupons(c, q);
            case 515: return AccountOps.bindings(c);
            case 517: return AccountOps.bind(c, q);
            case 518: return EventOps.deleteCoupon(c, q);
            case 519: return AccountOps.unbind(c, q);
            case 520: return AccountOps.bindPhone(c, q);
            case 601: return CardOps.barcode(c, q);
            case 602: return AccountOps.smsCode(c, q);
            case 802: return AccountOps.upgrade(c, q);
            case 804: return AccountOps.mainImage(c);
            case 806: return AccountOps.shareLink(c, q);
            case 910: return MerchantOps.console(c, q);
            case 911: return EventOps.scanDays(c, q);
            case 912: return EventOps.scanDay(c, q);
            case 913: return EventOps.scan(c, q);
            case 914: return EventOps.uses(c, q);
            case 915: return EventOps.useDetail(c, q);
            default: return Call.err(-99, "未知的请求 " + id);
        }
    }

    private JsonObject sessionUser(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) {
                    synchronized (store) {
                        return store.find("users", "userid", sessions.get(kv[1]));
                    }
                }
            }
        }
        return null;
    }

    /** Files named in replies: uploads, barcodes, the APK, and solid placeholder PNGs for every other .png. */
    private void file(HttpExchange ex) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getPath().substring("/files/".length()), StandardCharsets.UTF_8);
        byte[] bytes;
        String type = "image/png";
        synchronized (store) {
            bytes = store.files.get(name);
        }
        if (bytes != null) {
            type = name.endsWith(".jpg") ? "image/jpeg" : type;
        } else if (name.equals(Store.str(store.db, "apkname"))) {
            type = APK;
            bytes = apk();
        } else if (name.startsWith("barcode/") && name.endsWith(".png")) {
            bytes = barcode(name.substring(8, name.length() - 4));
        } else if (name.endsWith(".png")) {
            boolean wide = name.startsWith("card/") || name.startsWith("event/") || name.startsWith("main");
            bytes = png(wide ? 320 : 96, wide ? 200 : 96, new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.8f)));
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("没有这个文件: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    /** A placeholder APK: a zip header and zeros, 16 KB, so downloads show progress. */
    private static byte[] apk() {
        byte[] bytes = new byte[16 * 1024];
        System.arraycopy(new byte[] {'P', 'K', 3, 4}, 0, bytes, 0, 4);
        return bytes;
    }

    /**
     * A reverse geocoder in form only: unlike a real reverse-geocoding service, which resolves the
     * coordinates to an actual address, this takes the seeded city nearest the point at any
     * distance. It always answers with exactly two results, a district-level one and a city-level
     * one, both with a fixed country name. Each result carries only address_components and
     * formatted_address, without the geometry, place_id and result-level types that a Google
     * reverse-geocoding reply includes. A latlng that is missing or unparsable gives
     * INVALID_REQUEST with no results, as the Google service does.
     */
    private void geocode(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        try {
            String query = URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), StandardCharsets.UTF_8);
            String[] ll = query.replaceAll(".*latlng=([^&]*).*", "$1").split(",");
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
            JsonObject city = null;
            synchronized (store) {
                for (JsonObject c : store.all("cities"))
                    if (city == null || Store.metres(lat, lng, Store.dbl(c, "lat"), Store.dbl(c, "lng"))
                            < Store.metres(lat, lng, Store.dbl(city, "lat"), Store.dbl(city, "lng"))) city = c;
            }
            String name = Store.str(city, "name"), district = Store.str(city, "district");
            JsonArray parts = new JsonArray();
            parts.add(component(name, "locality"));
            parts.add(component(district, "sublocality"));
            parts.add(component("中国", "country"));
            JsonObject street = new JsonObject();
            street.add("address_components", parts);
            street.addProperty("formatted_address", "中国" + name + district);
            JsonArray cityParts = new JsonArray();
            cityParts.add(component(name, "locality"));
            cityParts.add(component("中国", "country"));
            JsonObject whole = new JsonObject();
            whole.add("address_components", cityParts);
            whole.addProperty("formatted_address", name);
            JsonArray results = new JsonArray();
            results.add(street);
            results.add(whole);
            out.add("results", results);
            out.addProperty("status", "OK");
        } catch (RuntimeException e) {
            out.add("results", new JsonArray());
            out.addProperty("status", "INVALID_REQUEST");
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject component(String name, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("long_name", name);
        o.addProperty("short_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        o.add("types", types);
        return o;
    }

    private static byte[] barcode(String code) {
        try {
            BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 400, 60);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            return encode(img);
        } catch (Exception e) {
            return png(400, 60, Color.LIGHT_GRAY);
        }
    }

    private static byte[] png(int w, int h, Color color) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) img.setRGB(x, y, color.getRGB());
        return encode(img);
    }

    private static byte[] encode(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Splits a multipart/form-data body into its named parts. */
    static final class Multipart {
        static Map<String, byte[]> parse(byte[] body, String contentType) {
            Map<String, byte[]> parts = new ConcurrentHashMap<>();
            String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd > 0 && headEnd < next) {
                    String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                    String name = head.replaceAll("(?is).*?;\\s*name=\"?([^\";\r\n]*)\"?.*", "$1");
                    int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4; // drop the CRLF before the delimiter
                    parts.put(name, Arrays.copyOfRange(body, headEnd + 4, end));
                }
                at = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
