package com.zalleria.stub;

import static com.zalleria.stub.Store.bool;
import static com.zalleria.stub.Store.num;
import static com.zalleria.stub.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalleria.stub.StubServer.Call;

import java.util.Comparator;
import java.util.List;

/** Merchants, merchant types, shops, ads, follows and searches (101-109, 206, 402, 910). */
final class MerchantOps {
    private MerchantOps() {
    }

    /** A merchant as every list of the app reads it (the union of their keys). */
    static JsonObject merchant(Call c, JsonObject m, double[] from) {
        long merno = num(m, "merno");
        JsonObject o = new JsonObject();
        o.addProperty("merno", merno);
        o.addProperty("mername", str(m, "mername"));
        o.addProperty("merlogo", "logo/" + merno + ".png");
        o.addProperty("cardpic", "card/" + merno + ".png");
        o.addProperty("cardurl", "card/" + merno + ".png");
        o.addProperty("mertext", str(m, "text"));
        o.addProperty("typeid", num(m, "typeid"));
        o.addProperty("mertypeid", num(m, "typeid"));
        int events = runningEvents(c, merno);
        o.addProperty("totalevent", events);
        o.addProperty("ecount", events);
        o.addProperty("iscard", bool(m, "iscomerchant"));
        o.addProperty("iscardico", bool(m, "iscomerchant"));
        o.addProperty("iscomerchant", bool(m, "iscomerchant"));
        o.addProperty("ismember", c.s.isMember(c.user, merno));
        o.addProperty("importoldcardtype", num(m, "importoldcardtype"));
        o.addProperty("follownum", followers(c, m));
        o.addProperty("isrecommand", bool(m, "recommend"));
        if (from != null) o.addProperty("distance", c.s.distance(merno, from));
        return o;
    }

    static int runningEvents(Call c, long merno) {
        return c.s.where("events", e -> num(e, "merno") == merno && Store.running(e)).size();
    }

    static long followers(Call c, JsonObject m) {
        return num(m, "follownum") + c.s.where("follows", f -> num(f, "merno") == num(m, "merno")).size();
    }

    /** 101: ads of a page (type 1 merchants, 2 events, 0 all) split by what they open: rec0 link, rec1 merchant, rec2 event. */
    static JsonObject ads(Call c, JsonObject q) {
        long type = num(q, "type");
        JsonObject r = Call.ok();
        JsonArray[] recs = {new JsonArray(), new JsonArray(), new JsonArray()};
        for (JsonObject a : c.s.all("ads")) {
            if (type != 0 && num(a, "type") != type) continue;
            int rec = (int) num(a, "rec");
            JsonObject o = new JsonObject();
            o.addProperty("name", str(a, "name"));
            o.addProperty("uri", str(a, "uri"));
            o.addProperty("merno", num(a, "merno"));
            o.addProperty("eid", num(a, "eid"));
            o.addProperty("etype", num(a, "etype"));
            recs[rec].add(o);
        }
        for (int i = 0; i < 3; i++) r.add("rec" + i, recs[i]);
        r.addProperty("interval", num(c.s.db, "adinterval"));
        return r;
    }

    /** 102: merchants of the client's city paged by index/count, filtered by type (0 all), distance (metres, 0 any), keywords; flag 0 = only those I hold a card of (any city). */
    static JsonObject list(Call c, JsonObject q) {
        double[] from = Store.origin(c);
        long type = num(q, "type"), distance = num(q, "distance");
        String keywords = str(q, "keywords");
        boolean mine = q.has("flag") && num(q, "flag") == 0;
        List<JsonObject> found = c.s.where("merchants", m -> (type == 0 || num(m, "typeid") == type)
                && (distance == 0 || c.s.distance(num(m, "merno"), from) <= distance)
                && Store.matches(keywords, str(m, "mername"), str(m, "text"), str(m, "address"))
                && (!mine || c.s.isMember(c.user, num(m, "merno"))) && (mine || c.here(m)));
        sort(c, found, num(q, "sort"), from);
        JsonObject r = Call.ok();
        r.addProperty("weburl", c.web());
        JsonArray rec = new JsonArray();
        for (JsonObject m : Store.page(found, q)) rec.add(merchant(c, m, from));
        r.add("rec", rec);
        r.addProperty("count", found.size());
        return r;
    }

    /** Sort 0: by name, 1: nearest, 2: most running events, else by number. */
    static void sort(Call c, List<JsonObject> ms, long sort, double[] from) {
        Comparator<JsonObject> byNo = Comparator.comparingLong(m -> num(m, "merno"));
        if (sort == 1) ms.sort(Comparator.comparingInt((JsonObject m) -> c.s.distance(num(m, "merno"), from)).thenComparing(byNo));
        else if (sort == 2) ms.sort(Comparator.comparingInt((JsonObject m) -> -runningEvents(c, num(m, "merno"))).thenComparing(byNo));
        else if (sort == 0) ms.sort(Comparator.comparing((JsonObject m) -> str(m, "mername"), java.text.Collator.getInstance(java.util.Locale.CHINA)).thenComparing(byNo));
        else ms.sort(byNo);
    }

    /** 103: the merchant types. */
    static JsonObject types(Call c) {
        JsonObject r = Call.ok();
        JsonArray rec = new JsonArray();
        for (JsonObject t : c.s.all("mertypes")) {
            JsonObject o = new JsonObject();
            o.addProperty("typeid", num(t, "typeid"));
            o.addProperty("typename", str(t, "typename"));
            rec.add(o);
        }
        r.add("rec", rec);
        return r;
    }

    /** 104: per merchant type, its recommended merchants in the client's city. */
    static JsonObject recommended(Call c, JsonObject q) {
        double[] from = Store.origin(c);
        JsonObject r = Call.ok();
        r.addProperty("weburl", c.web());
        JsonArray rec = new JsonArray();
        for (JsonObject t : c.s.all("mertypes")) {
            long typeid = num(t, "typeid");
            List<JsonObject> ms = c.s.where("merchants", m -> num(m, "typeid") == typeid && c.here(m));
            JsonObject o = new JsonObject();
            o.addProperty("mertypeid", typeid);
            o.addProperty("typename", str(t, "typename"));
            o.addProperty("mercount", ms.size());
            o.addProperty("iconurl", c.url("type/" + typeid + ".png"));
            JsonArray list = new JsonArray();
            for (JsonObject m : ms) if (bool(m, "recommend")) list.add(merchant(c, m, from));
            o.add("rec", list);
            rec.add(o);
        }
        r.add("rec", rec);
        return r;
    }

    /** 105: one merchant's detail, as the user sees it. */
    static JsonObject detail(Call c, JsonObject q) {
        JsonObject m = c.s.merchant(num(q, "merno"));
        if (m == null) return Call.err(-201, "商家不存在");
        long merno = num(m, "merno");
        JsonObject card = c.s.card(c.user, merno);
        JsonObject r = Call.ok();
        r.addProperty("mername", str(m, "mername"));
        r.addProperty("meraddress", str(m, "address"));
        r.addProperty("mercontact", str(m, "contact"));
        r.addProperty("mertype", c.s.typeName(num(m, "typeid")));
        r.addProperty("merphone", str(m, "phone"));
        r.addProperty("meremail", str(m, "email"));
        r.addProperty("merwebsite", str(m, "website"));
        r.addProperty("condition", str(m, "condition"));
        r.addProperty("ismember", c.s.isMember(c.user, merno));
        r.addProperty("merbenefit", str(m, "benefit"));
        r.addProperty("merintro", str(m, "intro"));
        r.addProperty("merlogo", c.url("logo/" + merno + ".png"));
        r.addProperty("cardpic", c.url("card/" + merno + ".png"));
        r.addProperty("ishascard", bool(m, "iscomerchant"));
        r.addProperty("merecount", runningEvents(c, merno));
        r.addProperty("getcardnum", c.s.where("cards", k -> num(k, "merno") == merno).size());
        r.addProperty("isincardbag", card != null && bool(card, "isincardbag"));
        r.addProperty("isfollow", c.s.has("follows", c.user, "merno", merno));
        r.addProperty("iscomerchant", bool(m, "iscomerchant"));
        r.addProperty("importoldcardtype", num(m, "importoldcardtype"));
        r.addProperty("cardid", card == null ? 0 : num(card, "usercardid"));
        r.addProperty("isapplycard", card != null && num(card, "cardtypenew") == 1);
        return r;
    }

    static JsonObject shop(Call c, JsonObject sh, double[] from) {
        JsonObject o = new JsonObject();
        o.addProperty("shopid", num(sh, "shopid"));
        o.addProperty("shopname", str(sh, "shopname"));
        o.addProperty("addr", str(sh, "addr"));
        o.addProperty("phone", str(sh, "phone"));
        o.addProperty("lat", str(sh, "lat"));
        o.addProperty("lng", str(sh, "lng"));
        o.addProperty("merno", num(sh, "merno"));
        if (from != null) o.addProperty("distance", (int) Store.metres(from[0], from[1], Store.dbl(sh, "lat"), Store.dbl(sh, "lng")));
        return o;
    }

    /** 107: shops of a merchant, or of the merchant of an event or of one of my cards, nearest first. */
    static JsonObject shops(Call c, JsonObject q) {
        long merno = num(q, "merno");
        if (merno == 0 && q.has("eid")) merno = num(c.s.event(num(q, "eid")), "merno");
        if (merno == 0 && q.has("cardid")) merno = num(c.s.find("cards", "usercardid", num(q, "cardid")), "merno");
        long m = merno;
        double[] from = Store.origin(c);
        List<JsonObject> list = c.s.where("shops", sh -> num(sh, "merno") == m);
        list.sort(Comparator.comparingDouble(sh -> Store.metres(from[0], from[1], Store.dbl(sh, "lat"), Store.dbl(sh, "lng"))));
        JsonObject r = Call.ok();
        JsonArray shops = new JsonArray();
        for (JsonObject sh : Store.page(list, q)) shops.add(shop(c, sh, from));
        r.add("shoplist", shops);
        return r;
    }

    /** 108: status 1 unfollows, 0 follows. */
    static JsonObject follow(Call c, JsonObject q) {
        long merno = num(q, "merno");
        if (c.s.merchant(merno) == null) return Call.err(-201, "商家不存在");
        boolean unfollow = num(q, "status") == 1;
        c.s.link("follows", c.uid(), "merno", merno, unfollow);
        return Call.err(0, unfollow ? "取消关注成功" : "关注成功");
    }

    /** 109: merchants I follow. */
    static JsonObject followed(Call c) {
        JsonObject r = Call.ok();
        r.addProperty("weburl", c.web());
        JsonArray rec = new JsonArray();
        for (JsonObject f : c.s.where("follows", f -> num(f, "userid") == c.uid())) {
            JsonObject m = c.s.merchant(num(f, "merno"));
            if (m != null) rec.add(merchant(c, m, null));
        }
        r.add("rec", rec);
        return r;
    }

    /**
     * 206: merchants by keyword, the partner merchants (rec1, apply for a card) and the others (rec2, add one's own);
     * "rec" lists them all, or with flag 1 only those I am not a member of (the merchants I can still add a card of).
     */
    static JsonObject search(Call c, JsonObject q) {
        String keyword = str(q, "keyword");
        JsonArray partners = new JsonArray(), others = new JsonArray(), all = new JsonArray();
        for (JsonObject m : c.s.where("merchants", m -> Store.matches(keyword, str(m, "mername"), str(m, "text")))) {
            JsonObject o = merchant(c, m, null);
            (bool(m, "iscomerchant") ? partners : others).add(o);
            if (!c.s.isMember(c.user, num(m, "merno")) || num(q, "flag") != 1) all.add(o);
        }
        JsonObject r = Call.ok();
        r.addProperty("weburl", c.web());
        r.add("rec", all);
        r.addProperty("weburl1", c.web());
        r.addProperty("weburl2", c.web());
        r.add("rec1", partners);
        r.add("rec2", others);
        return r;
    }

    /**
     * 402: search by keyword: type "1" merchants, "2" events, "3" cards, else all three. When a kind finds
     * nothing, its recommended entries come instead, with isrecommand true.
     */
    static JsonObject globalSearch(Call c, JsonObject q) {
        String type = str(q, "type"), kw = str(q, "keyword");
        JsonObject r = Call.ok();
        if (type.equals("1") || type.equals("2") || type.equals("3")) {
            JsonArray rec = type.equals("1") ? searchMerchants(c, kw, q) : type.equals("2") ? searchEvents(c, kw, q) : searchCards(c, kw, q);
            r.addProperty("isrecommand", rec.size() > 0 && rec.get(0).getAsJsonObject().get("isrecommand").getAsBoolean());
            r.addProperty("weburl", c.web());
            r.add("rec", rec);
            return r;
        }
        JsonArray mers = searchMerchants(c, kw, q), events = searchEvents(c, kw, q), cards = searchCards(c, kw, q);
        r.addProperty("isrecommand", mers.size() + events.size() + cards.size() == 0);
        r.addProperty("weburl", c.web());
        r.add("rec", new JsonArray());
        r.addProperty("weburl1", c.web());
        r.add("rec1", mers);
        r.addProperty("weburl2", c.web());
        r.add("rec2", events);
        r.addProperty("weburl3", c.web());
        r.add("rec3", cards);
        return r;
    }

    private static JsonArray searchMerchants(Call c, String kw, JsonObject q) {
        List<JsonObject> found = c.s.where("merchants", m -> Store.matches(kw, str(m, "mername"), str(m, "text"), str(m, "intro")));
        boolean fallback = found.isEmpty();
        if (fallback) found = c.s.where("merchants", m -> bool(m, "recommend"));
        JsonArray rec = new JsonArray();
        for (JsonObject m : Store.page(found, q)) {
            JsonObject o = merchant(c, m, null);
            o.addProperty("merno", str(m, "merno"));
            o.addProperty("ismember", String.valueOf(c.s.isMember(c.user, num(m, "merno"))));
            o.addProperty("isrecommand", fallback);
            rec.add(o);
        }
        return rec;
    }

    private static JsonArray searchEvents(Call c, String kw, JsonObject q) {
        List<JsonObject> found = c.s.where("events", e -> Store.running(e)
                && Store.matches(kw, str(e, "ename"), str(e, "content"), str(c.s.merchant(num(e, "merno")), "mername")));
        boolean fallback = found.isEmpty();
        if (fallback) found = c.s.where("events", e -> Store.running(e) && bool(e, "recommend"));
        JsonArray rec = new JsonArray();
        for (JsonObject e : Store.page(found, q)) {
            JsonObject o = EventOps.event(c, e);
            o.addProperty("merno", str(e, "merno"));
            o.addProperty("isrecommand", fallback);
            rec.add(o);
        }
        return rec;
    }

    /** Cards: mine that match, then the cards of partner merchants that match and that I do not hold. */
    private static JsonArray searchCards(Call c, String kw, JsonObject q) {
        JsonArray rec = new JsonArray();
        List<JsonObject> mine = c.s.where("cards", k -> num(k, "userid") == c.uid() && bool(k, "isincardbag")
                && Store.matches(kw, CardOps.merName(c, k), str(k, "cardname")));
        List<JsonObject> offered = c.s.where("merchants", m -> bool(m, "iscomerchant") && !c.s.isMember(c.user, num(m, "merno"))
                && Store.matches(kw, str(m, "mername"), str(m, "text")));
        boolean fallback = mine.isEmpty() && offered.isEmpty();
        if (fallback) offered = c.s.where("merchants", m -> bool(m, "iscomerchant") && bool(m, "recommend"));
        for (JsonObject k : mine) {
            JsonObject m = c.s.merchant(num(k, "merno"));
            JsonObject o = searchCard(c, m, k);
            rec.add(o);
        }
        for (JsonObject m : offered) rec.add(searchCard(c, m, null));
        for (int i = 0; i < rec.size(); i++) rec.get(i).getAsJsonObject().addProperty("isrecommand", fallback);
        JsonArray paged = new JsonArray();
        for (com.google.gson.JsonElement e : Store.page(rec.asList(), q)) paged.add(e);
        return paged;
    }

    private static JsonObject searchCard(Call c, JsonObject m, JsonObject k) {
        long merno = k != null ? num(k, "merno") : num(m, "merno");
        JsonObject o = new JsonObject();
        o.addProperty("usercardid", k == null ? 0 : num(k, "usercardid"));
        o.addProperty("merno", String.valueOf(merno));
        o.addProperty("mername", k != null ? CardOps.merName(c, k) : str(m, "mername"));
        o.addProperty("mertext", str(m, "text"));
        o.addProperty("cardname", k != null ? str(k, "cardname") : str(m, "mername") + "会员卡");
        o.addProperty("cardno", str(k, "cardno"));
        o.addProperty("cardlevel", k != null ? str(k, "cardlevel") : str(m, "level"));
        o.addProperty("cardpoint", String.valueOf(num(k, "cardpoint")));
        o.addProperty("cardbenefit", k != null ? str(k, "cardbenefit") : str(m, "benefit"));
        o.addProperty("cardtype", m != null && bool(m, "iscomerchant"));
        o.addProperty("cardurl", k != null ? CardOps.picture(k) : "card/" + merno + ".png");
        o.addProperty("cardnum", c.s.where("cards", x -> merno != 0 && num(x, "merno") == merno).size());
        o.addProperty("importoldcardtype", num(m, "importoldcardtype"));
        o.addProperty("issbcode", k != null && !str(k, "cardno").isEmpty());
        return o;
    }

    /** 910: the merchant console: the merchant and its shops (the signed-in merchant's own only). */
    static JsonObject console(Call c, JsonObject q) {
        JsonObject m = c.s.merchant(num(q, "merno"));
        if (m == null || num(m, "merno") != num(c.user, "merno")) return Call.err(-202, "无权查看该商家");
        JsonObject r = Call.ok();
        r.addProperty("mername", str(m, "mername"));
        JsonArray rec = new JsonArray();
        for (JsonObject sh : c.s.where("shops", sh -> num(sh, "merno") == num(m, "merno"))) rec.add(shop(c, sh, null));
        r.add("rec", rec);
        return r;
    }
}
