package com.zalleria.stub;

import static com.zalleria.stub.Store.bool;
import static com.zalleria.stub.Store.num;
import static com.zalleria.stub.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalleria.stub.StubServer.Call;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Events, favourites, coupons drawn and used, and the merchant's coupon-use records (106, 3xx, 514, 518, 911-915). */
final class EventOps {
    private EventOps() {
    }

    static int drawn(Call c, long eid) {
        return c.s.where("coupons", k -> num(k, "eid") == eid).size();
    }

    static JsonObject coupon(Call c, long eid) {
        for (JsonObject k : c.s.all("coupons")) if (num(k, "userid") == c.uid() && num(k, "eid") == eid) return k;
        return null;
    }

    /** An event as the lists read it. */
    static JsonObject event(Call c, JsonObject e) {
        long eid = num(e, "eid"), merno = num(e, "merno");
        JsonObject k = coupon(c, eid);
        JsonObject o = new JsonObject();
        o.addProperty("eid", eid);
        o.addProperty("ename", str(e, "ename"));
        o.addProperty("etid", num(e, "etid"));
        o.addProperty("merno", merno);
        o.addProperty("mername", str(c.s.merchant(merno), "mername"));
        o.addProperty("merlogo", "logo/" + merno + ".png");
        o.addProperty("epic", str(e, "epic"));
        o.addProperty("esdate", str(e, "esdate"));
        o.addProperty("eedate", str(e, "eedate"));
        o.addProperty("etime", Store.minutesLeft(e));
        o.addProperty("pcount", drawn(c, eid) + c.s.where("favs", f -> num(f, "eid") == eid).size());
        o.addProperty("isfav", c.s.has("favs", c.user, "eid", eid));
        o.addProperty("isrecommand", bool(e, "recommend"));
        o.addProperty("remainusecount", k != null ? num(k, "remain") : num(e, "usecount"));
        o.addProperty("remaincount", Math.max(0, num(e, "total") - drawn(c, eid)));
        o.addProperty("eocontent", str(e, "content"));
        return o;
    }

    /** 106: a merchant's running events, paged. */
    static JsonObject ofMerchant(Call c, JsonObject q) {
        long merno = num(q, "merno");
        List<JsonObject> list = c.s.where("events", e -> num(e, "merno") == merno && Store.running(e));
        JsonObject r = Call.ok();
        r.addProperty("weburl", c.web());
        r.addProperty("weburl2", c.web());
        r.addProperty("count", list.size());
        JsonArray rec = new JsonArray();
        for (JsonObject e : Store.page(list, q)) rec.add(event(c, e));
        r.add("rec", rec);
        return r;
    }

    /** 301: running events of the client's city by merchant type (0 all), or my favourites (fav 1, any city), distance, sort; paged. */
    static JsonObject list(Call c, JsonObject q) {
        double[] from = Store.origin(c);
        long type = num(q, "mertype"), distance = num(q, "distance"), sort = num(q, "sort");
        boolean fav = num(q, "fav") == 1;
        List<JsonObject> list = c.s.where("events", e -> Store.running(e)
                && (type == 0 || num(c.s.merchant(num(e, "merno")), "typeid") == type)
                && (!fav || c.s.has("favs", c.user, "eid", num(e, "eid"))) && (fav || c.here(c.s.merchant(num(e, "merno"))))
                && (distance == 0 || c.s.distance(num(e, "merno"), from) <= distance));
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject e) -> str(e, "esdate")).reversed()
                .thenComparingLong(e -> num(e, "eid"));
        if (sort == 1) list.sort(Comparator.comparingInt((JsonObject e) -> c.s.distance(num(e, "merno"), from)).thenComparing(newest));
        else if (sort == 2) list.sort(Comparator.comparingLong((JsonObject e) -> -num(event(c, e), "pcount")).thenComparing(newest));
        else if (sort == 3) list.sort(Comparator.comparing((JsonObject e) -> str(e, "eedate")).thenComparing(newest));
        else list.sort(Comparator.comparing((JsonObject e) -> !bool(e, "recommend")).thenComparing(newest));
        JsonObject r = Call.ok();
        r.addProperty("weburl", c.web());
        r.addProperty("weburl2", c.web());
        JsonArray rec = new JsonArray();
        for (JsonObject e : Store.page(list, q)) rec.add(event(c, e));
        r.add("rec", rec);
        return r;
    }

    /** 302: status 1 removes the favourite, 0 adds it. */
    static JsonObject fav(Call c, JsonObject q) {
        long eid = num(q, "eid");
        if (c.s.event(eid) == null) return Call.err(-301, "活动不存在");
        boolean unfav = num(q, "status") == 1;
        c.s.link("favs", c.uid(), "eid", eid, unfav);
        return Call.err(0, unfav ? "已取消收藏" : "收藏成功");
    }

    /** 311 (show event) and 321 (coupon event, with my coupon's barcode and counts). */
    static JsonObject detail(Call c, JsonObject q, boolean coupon) {
        JsonObject e = c.s.event(num(q, "eid"));
        if (e == null) return Call.err(-301, "活动不存在");
        JsonObject m = c.s.merchant(num(e, "merno"));
        JsonObject r = Call.ok();
        JsonObject o = event(c, e);
        for (String k : new String[] {"eid", "ename", "etid", "mername", "epic", "esdate", "eedate", "etime", "isfav", "remainusecount", "eocontent"})
            r.add(k, o.get(k));
        if (coupon) r.addProperty("merno", str(e, "merno"));
        else r.addProperty("merno", num(e, "merno"));
        r.addProperty("weburl", c.web());
        r.addProperty("weburl2", c.web());
        r.addProperty("euseguide", str(e, "useguide"));
        r.addProperty("ismember", !bool(e, "needmember") || c.s.isMember(c.user, num(e, "merno")));
        if (!coupon) {
            r.addProperty("useguide", str(e, "useguide"));
            r.addProperty("videourl", "");
            r.addProperty("thumbnails", str(e, "epic"));
            return r;
        }
        JsonObject k = coupon(c, num(e, "eid"));
        r.addProperty("isdrawed", k != null);
        r.addProperty("bcode", str(k, "bcode"));
        r.addProperty("bcodetype", 0);
        r.addProperty("bcodeurl", k == null ? "" : c.url("barcode/" + str(k, "bcode") + ".png"));
        r.addProperty("drawcoupons", drawn(c, num(e, "eid")));
        r.addProperty("surpluscoupons", Math.max(0, num(e, "total") - drawn(c, num(e, "eid"))));
        r.addProperty("use_type_id", num(e, "usetype"));
        r.addProperty("importoldcardtype", num(m, "importoldcardtype"));
        return r;
    }

    /** 322: draw a coupon: one per user, while any are left, members only where the event says so. */
    static JsonObject draw(Call c, JsonObject q) {
        JsonObject e = c.s.event(num(q, "eid"));
        if (e == null || num(e, "etid") != 2) return Call.err(-301, "优惠券不存在");
        long eid = num(e, "eid");
        if (!Store.running(e)) return Call.err(-303, "活动已结束");
        if (coupon(c, eid) != null) return Call.err(-304, "您已领取过该优惠券");
        if (drawn(c, eid) >= num(e, "total")) return Call.err(-305, "优惠券已领完");
        if (bool(e, "needmember") && !c.s.isMember(c.user, num(e, "merno"))) return Call.err(-107, "成为商家会员后才能领取");
        JsonObject k = new JsonObject();
        k.addProperty("userid", c.uid());
        k.addProperty("eid", eid);
        k.addProperty("bcode", String.format("88%d%04d", eid, c.s.nextId("coupons", "seq", 1)));
        k.addProperty("remain", num(e, "usecount"));
        k.addProperty("date", LocalDateTime.now().withNano(0).format(Store.TIME));
        c.s.add("coupons", k);
        JsonObject r = Call.err(0, "领取成功");
        r.addProperty("bcode", str(k, "bcode"));
        r.addProperty("bcodetype", 0);
        r.addProperty("bcodeurl", c.url("barcode/" + str(k, "bcode") + ".png"));
        return r;
    }

    static JsonObject record(Call c, JsonObject k, long shopid) {
        JsonObject u = new JsonObject();
        u.addProperty("usecouponid", c.s.nextId("uses", "usecouponid", 5001));
        u.addProperty("userid", num(k, "userid"));
        u.addProperty("eid", num(k, "eid"));
        u.addProperty("shopid", shopid);
        u.addProperty("bcode", str(k, "bcode"));
        u.addProperty("invoiceno", "");
        u.addProperty("date", LocalDateTime.now().withNano(0).format(Store.TIME));
        k.addProperty("remain", num(k, "remain") - 1);
        return c.s.add("uses", u);
    }

    /**
     * 323: use my coupon. Events that bind on use answer -106 to a non-member until isuse is true, which
     * binds the user to the merchant. Use type 1 needs the scanned shop barcode (shopbcode).
     */
    static JsonObject use(Call c, JsonObject q) {
        JsonObject e = c.s.event(num(q, "eid"));
        JsonObject k = e == null ? null : coupon(c, num(e, "eid"));
        if (k == null || num(k, "remain") <= 0) return Call.err(-306, "没有可用的优惠券");
        if (!Store.running(e)) return Call.err(-303, "活动已结束");
        long merno = num(e, "merno");
        if (bool(e, "bindonuse") && !c.s.isMember(c.user, merno)) {
            if (!bool(q, "isuse")) return Call.err(-106, "使用该优惠券需绑定为商家会员");
            CardOps.bindCard(c, c.s.merchant(merno));
        }
        String shopCode = str(q, "shopbcode");
        List<JsonObject> shops = c.s.where("shops", sh -> num(sh, "merno") == merno
                && (shopCode.isEmpty() || str(sh, "bcode").equalsIgnoreCase(shopCode)));
        if (num(e, "usetype") == 1 && (shopCode.isEmpty() || shops.isEmpty())) return Call.err(-307, "请扫描本商家的门店条码");
        JsonObject u = record(c, k, shops.isEmpty() ? 0 : num(shops.get(0), "shopid"));
        JsonObject r = Call.err(0, "使用成功");
        r.addProperty("usecouponid", num(u, "usecouponid"));
        r.addProperty("memo", str(e, "memo"));
        r.addProperty("remainusecount", num(k, "remain"));
        return r;
    }

    /** 324: the receipt number of a coupon use, by its user (may be empty, as EventUse allows) or by the merchant of the event. */
    static JsonObject invoice(Call c, JsonObject q) {
        JsonObject u = c.s.find("uses", "usecouponid", num(q, "usecouponid"));
        if (u == null) return Call.err(-308, "使用记录不存在");
        boolean mine = num(u, "userid") == c.uid();
        boolean merchant = num(c.s.event(num(u, "eid")), "merno") == num(c.user, "merno") && !str(c.user, "merno").isEmpty();
        if (!mine && !merchant) return Call.err(-202, "无权修改该记录");
        if (!mine && str(q, "invoiceno").trim().isEmpty()) return Call.err(-309, "请输入小票号码");
        u.addProperty("invoiceno", str(q, "invoiceno").trim());
        return Call.err(0, "小票号码已提交");
    }

    /** 514: my coupons with uses left, paged. */
    static JsonObject myCoupons(Call c, JsonObject q) {
        List<JsonObject> list = c.s.where("coupons", k -> num(k, "userid") == c.uid() && num(k, "remain") > 0
                && c.s.event(num(k, "eid")) != null && Store.running(c.s.event(num(k, "eid"))));
        list.sort(Comparator.comparing((JsonObject k) -> str(k, "date")).reversed());
        JsonObject r = Call.ok();
        r.addProperty("weburl", c.web());
        JsonArray rec = new JsonArray();
        for (JsonObject k : Store.page(list, q)) {
            JsonObject o = event(c, c.s.event(num(k, "eid")));
            o.addProperty("bcode", str(k, "bcode"));
            rec.add(o);
        }
        r.add("rec", rec);
        return r;
    }

    /** 518: drop my coupon of an event. */
    static JsonObject deleteCoupon(Call c, JsonObject q) {
        JsonObject k = coupon(c, num(q, "eid"));
        if (k == null) return Call.err(-306, "优惠券不存在");
        c.s.remove("coupons", k);
        return Call.err(0, "删除成功");
    }

    private static JsonObject ownShop(Call c, JsonObject q) {
        JsonObject sh = c.s.shop(num(q, "shopid"));
        return sh != null && num(sh, "merno") == num(c.user, "merno") ? sh : null;
    }

    private static List<JsonObject> usesAt(Call c, JsonObject sh, LocalDate from, LocalDate to) {
        List<JsonObject> list = c.s.where("uses", u -> num(u, "shopid") == num(sh, "shopid")
                && (from == null || !LocalDate.parse(str(u, "date").substring(0, 10)).isBefore(from))
                && (to == null || !LocalDate.parse(str(u, "date").substring(0, 10)).isAfter(to)));
        list.sort(Comparator.comparing((JsonObject u) -> str(u, "date")).reversed());
        return list;
    }

    /** 911: uses per day at my shop between stime and etime. */
    static JsonObject scanDays(Call c, JsonObject q) {
        JsonObject sh = ownShop(c, q);
        if (sh == null) return Call.err(-202, "无权查看该门店");
        Map<String, Integer> days = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject u : usesAt(c, sh, Store.day(str(q, "stime")), Store.day(str(q, "etime"))))
            days.merge(str(u, "date").substring(0, 10), 1, Integer::sum);
        JsonObject r = Call.ok();
        JsonArray rec = new JsonArray();
        for (Map.Entry<String, Integer> d : days.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("date", d.getKey());
            o.addProperty("count", d.getValue());
            rec.add(o);
        }
        r.add("rec", rec);
        return r;
    }

    static JsonObject useRow(Call c, JsonObject u) {
        JsonObject e = c.s.event(num(u, "eid"));
        JsonObject user = c.s.find("users", "userid", num(u, "userid"));
        JsonObject o = new JsonObject();
        o.addProperty("usecouponid", str(u, "usecouponid"));
        o.addProperty("eid", num(u, "eid"));
        o.addProperty("ename", str(e, "ename"));
        o.addProperty("date", str(u, "date"));
        o.addProperty("usedate", str(u, "date").substring(0, 10)); // HistoryRecord groups its rows by this day
        o.addProperty("useddate", str(u, "date"));
        o.addProperty("mobile", str(user, "mobile"));
        o.addProperty("username", str(user, "name").isEmpty() ? str(user, "login") : str(user, "name"));
        o.addProperty("usebcode", str(u, "bcode"));
        o.addProperty("invoiceno", str(u, "invoiceno"));
        o.addProperty("shopid", num(u, "shopid"));
        o.addProperty("shopname", str(c.s.shop(num(u, "shopid")), "shopname"));
        return o;
    }

    /** 912: the uses of one day at my shop. */
    static JsonObject scanDay(Call c, JsonObject q) {
        JsonObject sh = ownShop(c, q);
        if (sh == null) return Call.err(-202, "无权查看该门店");
        JsonObject r = Call.ok();
        JsonArray rec = new JsonArray();
        for (JsonObject u : usesAt(c, sh, Store.day(str(q, "stime")), Store.day(str(q, "etime")))) rec.add(useRow(c, u));
        r.add("rec", rec);
        return r;
    }

    /** 913: the merchant scans a customer's coupon barcode at a shop: the use is recorded. */
    static JsonObject scan(Call c, JsonObject q) {
        JsonObject sh = ownShop(c, q);
        if (sh == null) return Call.err(-202, "无权使用该门店");
        JsonObject k = null;
        for (JsonObject x : c.s.all("coupons")) if (str(x, "bcode").equals(str(q, "bcode").trim())) k = x;
        JsonObject e = k == null ? null : c.s.event(num(k, "eid"));
        if (e == null || num(e, "merno") != num(sh, "merno")) return Call.err(-310, "无效的优惠券条码");
        if (!Store.running(e)) return Call.err(-303, "优惠券已过期");
        if (num(k, "remain") <= 0) return Call.err(-311, "该优惠券已使用");
        JsonObject u = record(c, k, num(sh, "shopid"));
        JsonObject r = Call.err(0, "验证成功");
        r.addProperty("usecouponid", str(u, "usecouponid"));
        r.addProperty("eid", num(e, "eid"));
        r.addProperty("ename", str(e, "ename"));
        r.addProperty("edescribe", str(e, "content"));
        return r;
    }

    /** 914: uses at my shop: type 1 those still without a receipt number, type 2 all between startdate and enddate; paged. */
    static JsonObject uses(Call c, JsonObject q) {
        JsonObject sh = ownShop(c, q);
        if (sh == null) return Call.err(-202, "无权查看该门店");
        List<JsonObject> list = usesAt(c, sh, Store.day(str(q, "startdate")), Store.day(str(q, "enddate")));
        if (num(q, "type") == 1) list.removeIf(u -> !str(u, "invoiceno").isEmpty());
        JsonObject r = Call.ok();
        JsonArray rec = new JsonArray();
        for (JsonObject u : Store.page(list, q)) rec.add(useRow(c, u));
        r.add("rec", rec);
        return r;
    }

    /** 915: one use at one of my shops. */
    static JsonObject useDetail(Call c, JsonObject q) {
        JsonObject u = c.s.find("uses", "usecouponid", num(q, "usecouponid"));
        JsonObject sh = u == null ? null : c.s.shop(num(u, "shopid"));
        boolean ownEvent = u != null && num(c.s.event(num(u, "eid")), "merno") == num(c.user, "merno");
        if (u == null || !(ownEvent || sh != null && num(sh, "merno") == num(c.user, "merno"))) return Call.err(-308, "使用记录不存在");
        JsonObject r = Call.ok();
        for (Map.Entry<String, com.google.gson.JsonElement> x : useRow(c, u).entrySet()) r.add(x.getKey(), x.getValue());
        return r;
    }
}
