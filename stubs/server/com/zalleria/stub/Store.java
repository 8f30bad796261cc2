package com.zalleria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The stub server's state: the seed file's tables (JSON objects), kept and changed in memory. */
final class Store {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject db;
    /** Uploaded and generated files served under /files/, by name. */
    final Map<String, byte[]> files = new HashMap<>();

    Store(Path seed) throws IOException {
        db = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        // Relative days in the seed become dates, so the sample data stays current.
        for (JsonObject e : all("events")) {
            e.addProperty("esdate", LocalDate.now().plusDays(num(e, "startdays")).format(DAY));
            e.addProperty("eedate", LocalDate.now().plusDays(num(e, "enddays")).format(DAY));
        }
        for (String t : new String[] {"coupons", "uses", "notices"}) {
            for (JsonObject o : all(t)) {
                o.addProperty("date", LocalDateTime.now().plusDays(num(o, "days")).withNano(0).format(TIME));
            }
        }
        String[][] ids = {{"catalogs", "catid"}, {"cards", "usercardid"}, {"users", "userid"}, {"uses", "usecouponid"}};
        for (String[] t : ids) {
            long next = 1;
            for (JsonObject o : all(t[0])) next = Math.max(next, num(o, t[1]) + 1);
            db.addProperty("next_" + t[0], next);
        }
    }

    List<JsonObject> all(String table) {
        List<JsonObject> list = new ArrayList<>();
        if (!db.has(table)) db.add(table, new JsonArray());
        for (JsonElement e : db.getAsJsonArray(table)) list.add(e.getAsJsonObject());
        return list;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> list = all(table);
        list.removeIf(p.negate());
        return list;
    }

    JsonObject find(String table, String key, long value) {
        for (JsonObject o : all(table)) if (o.has(key) && num(o, key) == value) return o;
        return null;
    }

    JsonObject add(String table, JsonObject o) {
        all(table);
        db.getAsJsonArray(table).add(o);
        return o;
    }

    void remove(String table, JsonObject o) {
        db.getAsJsonArray(table).remove(o);
    }

    /** Removes the user's rows of table that hold key = id; unless remove is set, adds one anew. */
    void link(String table, long uid, String key, long id, boolean remove) {
        for (JsonObject o : where(table, o -> num(o, "userid") == uid && num(o, key) == id)) remove(table, o);
        if (!remove) {
            JsonObject o = new JsonObject();
            o.addProperty("userid", uid);
            o.addProperty(key, id);
            add(table, o);
        }
    }

    /** A new id, never one given before (ids of removed rows are not reused). */
    long nextId(String table, String key, long first) {
        long next = Math.max(first, num(db, "next_" + table));
        for (JsonObject o : all(table)) next = Math.max(next, num(o, key) + 1);
        db.addProperty("next_" + table, next + 1);
        return next;
    }

    JsonObject merchant(long merno) {
        return find("merchants", "merno", merno);
    }

    JsonObject event(long eid) {
        return find("events", "eid", eid);
    }

    JsonObject shop(long shopid) {
        return find("shops", "shopid", shopid);
    }

    String typeName(long typeid) {
        JsonObject t = find("mertypes", "typeid", typeid);
        return t == null ? "" : str(t, "typename");
    }

    JsonObject card(JsonObject user, long merno) {
        for (JsonObject c : all("cards"))
            if (user != null && num(c, "userid") == num(user, "userid") && merno != 0 && num(c, "merno") == merno) return c;
        return null;
    }

    boolean isMember(JsonObject user, long merno) {
        JsonObject c = card(user, merno);
        return c != null && bool(c, "isincardbag");
    }

    boolean has(String table, JsonObject user, String key, long value) {
        if (user == null) return false;
        for (JsonObject o : all(table))
            if (num(o, "userid") == num(user, "userid") && num(o, key) == value) return true;
        return false;
    }

    /** The reference point for distances: the client's position, else its city's point, else the first seeded city. */
    static double[] origin(StubServer.Call call) {
        if (call.at != null) return call.at;
        List<JsonObject> cities = call.s.where("cities", o -> str(o, "name").equals(call.city));
        JsonObject c = (cities.isEmpty() ? call.s.all("cities") : cities).get(0);
        return new double[] {dbl(c, "lat"), dbl(c, "lng")};
    }

    /** Metres from the point to the merchant's nearest shop (Integer.MAX_VALUE without shops). */
    int distance(long merno, double[] from) {
        double best = Integer.MAX_VALUE;
        for (JsonObject sh : where("shops", o -> num(o, "merno") == merno))
            best = Math.min(best, metres(from[0], from[1], dbl(sh, "lat"), dbl(sh, "lng")));
        return (int) best;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Minutes from now to the end of the event's last day (0 once over). */
    static long minutesLeft(JsonObject e) {
        LocalDateTime end = LocalDate.parse(str(e, "eedate"), DAY).plusDays(1).atStartOfDay();
        return Math.max(0, java.time.Duration.between(LocalDateTime.now(), end).toMinutes());
    }

    static boolean running(JsonObject e) {
        String today = LocalDate.now().format(DAY);
        return str(e, "esdate").compareTo(today) <= 0 && str(e, "eedate").compareTo(today) >= 0;
    }

    /** Parses "yyyy-MM-dd" and the unpadded "y-M-d"; null or blank gives null. */
    static LocalDate day(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        String[] p = text.trim().split("[- ]");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String k) {
        String s = str(o, k).trim();
        if (s.isEmpty()) return 0;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException ex) {
            return (long) Double.parseDouble(s);
        }
    }

    static double dbl(JsonObject o, String k) {
        String s = str(o, k).trim();
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        for (String t : texts) if (t != null && t.toLowerCase().contains(keyword.trim().toLowerCase())) return true;
        return false;
    }

    /** One page: count 0 means all from index on. */
    static <T> List<T> page(List<T> list, JsonObject q) {
        int index = (int) Math.min(Math.max(0, num(q, "index")), list.size());
        int count = (int) num(q, "count");
        int end = count <= 0 ? list.size() : Math.min(list.size(), index + count);
        return new ArrayList<>(list.subList(index, end));
    }
}
