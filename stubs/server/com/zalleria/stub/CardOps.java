package com.zalleria.stub;

import static com.zalleria.stub.Store.bool;
import static com.zalleria.stub.Store.num;
import static com.zalleria.stub.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalleria.stub.StubServer.Call;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

/**
 * The user's cards and catalogs (2xx) and barcodes (601). Card types (cardtypenew): 1 a partner merchant's
 * member card (applied, imported or added), 2 a card of a listed non-partner merchant, 3 a card of my own.
 */
final class CardOps {
    private CardOps() {
    }

    static String merName(Call c, JsonObject k) {
        return str(k, "mername").isEmpty() ? str(c.s.merchant(num(k, "merno")), "mername") : str(k, "mername");
    }

    static String picture(JsonObject k) {
        if (!str(k, "photo").isEmpty()) return str(k, "photo");
        return num(k, "merno") != 0 ? "card/" + num(k, "merno") + ".png" : "card/self-" + num(k, "usercardid") + ".png";
    }

    static JsonObject card(Call c, JsonObject k, boolean absoluteUrl) {
        JsonObject m = c.s.merchant(num(k, "merno"));
        JsonObject o = new JsonObject();
        o.addProperty("usercardid", num(k, "usercardid"));
        o.addProperty("merno", num(k, "merno"));
        o.addProperty("mername", merName(c, k));
        o.addProperty("cardname", str(k, "cardname"));
        o.addProperty("cardno", str(k, "cardno"));
        o.addProperty("cardlevel", str(k, "cardlevel"));
        o.addProperty("cardpoint", num(k, "cardpoint"));
        o.addProperty("cardbenefit", str(k, "cardbenefit"));
        o.addProperty("cardtype", m != null && bool(m, "iscomerchant"));
        o.addProperty("cardurl", absoluteUrl ? c.url(picture(k)) : picture(k));
        o.addProperty("isincardbag", bool(k, "isincardbag"));
        o.addProperty("bartype", num(k, "bartype"));
        o.addProperty("cardtypenew", num(k, "cardtypenew"));
        o.addProperty("ishandpick", bool(k, "ishandpick"));
        o.addProperty("ismodify", bool(k, "ismodify"));
        o.addProperty("expireddate", str(k, "expireddate"));
        o.addProperty("isactive", bool(k, "isactive"));
        o.addProperty("merpointinfo", str(m, "pointinfo"));
        o.addProperty("catid", num(k, "catid"));
        o.addProperty("username", str(k, "owner"));
        return o;
    }

    private static JsonObject mine(Call c, JsonObject q) {
        JsonObject k = c.s.find("cards", "usercardid", num(q, "usercardid"));
        return k != null && num(k, "userid") == c.uid() ? k : null;
    }

    private static List<JsonObject> bag(Call c) {
        List<JsonObject> list = c.s.where("cards", k -> num(k, "userid") == c.uid() && bool(k, "isincardbag"));
        list.sort(Comparator.comparingLong(k -> num(k, "usercardid")));
        return list;
    }

    /** 201: the cards in my card bag. */
    static JsonObject list(Call c) {
        JsonObject r = Call.ok();
        r.addProperty("weburl", c.web());
        JsonArray rec = new JsonArray();
        for (JsonObject k : bag(c)) rec.add(card(c, k, false));
        r.add("rec", rec);
        return r;
    }

    /** 202: one card of mine by id, or mine of the merchant; else the merchant's card, not yet in my bag. */
    static JsonObject one(Call c, JsonObject q) {
        JsonObject k = mine(c, q);
        if (k == null && num(q, "merno") != 0) k = c.s.card(c.user, num(q, "merno"));
        if (k == null) {
            JsonObject m = c.s.merchant(num(q, "merno"));
            if (m == null || !bool(m, "iscomerchant")) return Call.err(-210, "会员卡不存在");
            k = template(c, m);
            k.addProperty("isincardbag", false);
        }
        JsonObject r = Call.ok();
        for (java.util.Map.Entry<String, JsonElement> e : card(c, k, true).entrySet()) r.add(e.getKey(), e.getValue());
        return r;
    }

    /** A new member card of a partner merchant for the user (not stored). */
    static JsonObject template(Call c, JsonObject m) {
        JsonObject k = new JsonObject();
        long merno = num(m, "merno");
        k.addProperty("usercardid", 0);
        k.addProperty("userid", c.uid());
        k.addProperty("merno", merno);
        k.addProperty("cardname", str(m, "mername") + "会员卡");
        k.addProperty("cardno", String.format("6%d%04d", merno, c.s.where("cards", x -> num(x, "merno") == merno).size() + 1));
        k.addProperty("cardlevel", str(m, "level"));
        k.addProperty("cardpoint", 0);
        k.addProperty("cardbenefit", str(m, "benefit"));
        k.addProperty("bartype", 0);
        k.addProperty("cardtypenew", 1);
        k.addProperty("ismodify", bool(m, "cardmodify"));
        k.addProperty("ishandpick", false);
        k.addProperty("isactive", true);
        k.addProperty("isincardbag", true);
        k.addProperty("expireddate", LocalDate.now().plusYears(2).format(Store.DAY));
        k.addProperty("catid", 0);
        k.addProperty("owner", str(c.user, "name"));
        k.addProperty("ispushmess", true);
        JsonObject form = new JsonObject();
        form.addProperty("姓名", str(c.user, "name"));
        form.addProperty("手机号码", str(c.user, "mobile"));
        k.add("form", form);
        return k;
    }

    static JsonObject store(Call c, JsonObject k) {
        k.addProperty("usercardid", c.s.nextId("cards", "usercardid", 7001));
        return c.s.add("cards", k);
    }

    /** Puts the merchant's member card in the user's bag: the one they had, or a new one. */
    static JsonObject bindCard(Call c, JsonObject m) {
        JsonObject k = c.s.card(c.user, num(m, "merno"));
        if (k == null) k = store(c, template(c, m));
        k.addProperty("isincardbag", true);
        return k;
    }

    /** 203: syncs catalogs: new ones (catid <= 0) are made, flag 1 deletes, others are renamed; answers all mine in order. */
    static JsonObject catalogs(Call c, JsonObject q) {
        int idx = 0;
        JsonArray sent = q.has("rec") ? q.getAsJsonArray("rec") : new JsonArray();
        for (JsonElement el : sent) {
            JsonObject x = el.getAsJsonObject();
            String name = str(x, "name").trim();
            JsonObject cat = c.s.find("catalogs", "catid", num(x, "catid"));
            if (cat != null && num(cat, "userid") != c.uid()) cat = null;
            if (cat == null) {
                for (JsonObject y : c.s.where("catalogs", y -> num(y, "userid") == c.uid() && str(y, "name").equals(name))) cat = y;
            }
            if (num(x, "flag") == 1) {
                if (cat != null) {
                    long catid = num(cat, "catid");
                    for (JsonObject k : c.s.where("cards", k -> num(k, "userid") == c.uid() && num(k, "catid") == catid)) k.addProperty("catid", 0);
                    c.s.remove("catalogs", cat);
                }
                continue;
            }
            if (name.isEmpty()) continue;
            if (cat == null) {
                cat = new JsonObject();
                cat.addProperty("catid", c.s.nextId("catalogs", "catid", 1));
                cat.addProperty("userid", c.uid());
                c.s.add("catalogs", cat);
            }
            cat.addProperty("name", name);
            cat.addProperty("idx", ++idx);
        }
        List<JsonObject> mine = c.s.where("catalogs", y -> num(y, "userid") == c.uid());
        for (JsonObject y : mine) if (!contains(sent, y)) y.addProperty("idx", ++idx + 1000);
        mine.sort(Comparator.comparingLong(y -> num(y, "idx")));
        JsonObject r = Call.ok();
        JsonArray rec = new JsonArray();
        int i = 0;
        for (JsonObject y : mine) {
            y.addProperty("idx", ++i);
            JsonObject o = new JsonObject();
            o.addProperty("catid", num(y, "catid"));
            o.addProperty("name", str(y, "name"));
            o.addProperty("flag", 0);
            o.addProperty("catindex", i);
            rec.add(o);
        }
        r.add("rec", rec);
        return r;
    }

    private static boolean contains(JsonArray sent, JsonObject cat) {
        for (JsonElement el : sent) {
            JsonObject x = el.getAsJsonObject();
            if (num(x, "catid") == num(cat, "catid") || str(x, "name").trim().equals(str(cat, "name"))) return true;
        }
        return false;
    }

    /** 204: moves my card to one of my catalogs (0 = my cards). */
    static JsonObject move(Call c, JsonObject q) {
        JsonObject k = mine(c, q);
        if (k == null) return Call.err(-210, "会员卡不存在");
        long catid = num(q, "cateid");
        JsonObject cat = c.s.find("catalogs", "catid", catid);
        if (catid != 0 && (cat == null || num(cat, "userid") != c.uid())) return Call.err(-211, "分类不存在");
        k.addProperty("catid", catid);
        return Call.err(0, "移动成功");
    }

    /** 205: takes my card out of the bag (my own cards are deleted; merchant cards can come back by 210). */
    static JsonObject remove(Call c, JsonObject q) {
        JsonObject k = mine(c, q);
        if (k == null) return Call.err(-210, "会员卡不存在");
        if (num(k, "merno") == 0 || num(k, "cardtypenew") == 3) c.s.remove("cards", k);
        k.addProperty("isincardbag", false);
        k.addProperty("ishandpick", false);
        return Call.err(0, "移出卡包成功");
    }

    /** 207: adds a card of my own; the bodies of AddCard (deadline, carlevel, cardowner) and of the card bag (expireddate, cardlevel, username). */
    static JsonObject add(Call c, JsonObject q) {
        String mername = str(q, "mername").trim(), cardno = str(q, "cardno").trim();
        if (mername.isEmpty()) return Call.err(-212, "请输入商家名称");
        for (JsonObject k : bag(c))
            if (!cardno.isEmpty() && str(k, "cardno").equals(cardno) && merName(c, k).equals(mername)) return Call.err(-213, "该卡已在卡包中");
        JsonObject m = c.s.merchant(num(q, "merno"));
        if (m == null) for (JsonObject x : c.s.where("merchants", x -> str(x, "mername").equals(mername))) m = x;
        JsonObject k = new JsonObject();
        k.addProperty("userid", c.uid());
        k.addProperty("merno", m == null ? 0 : num(m, "merno"));
        k.addProperty("mername", mername);
        k.addProperty("cardname", q.has("cardname") && !str(q, "cardname").isEmpty() ? str(q, "cardname") : mername);
        k.addProperty("cardpoint", 0);
        k.addProperty("cardbenefit", "");
        k.addProperty("bartype", num(q, "bartype"));
        k.addProperty("cardtypenew", m != null && !bool(m, "iscomerchant") ? 2 : 3);
        k.addProperty("ismodify", true);
        k.addProperty("ishandpick", false);
        k.addProperty("isactive", true);
        k.addProperty("isincardbag", true);
        k.addProperty("catid", 0);
        fill(c, k, q);
        store(c, k);
        JsonObject r = Call.err(0, "添加成功");
        r.addProperty("cardid", num(k, "usercardid"));
        return r;
    }

    private static void fill(Call c, JsonObject k, JsonObject q) {
        k.addProperty("cardno", str(q, "cardno").trim());
        k.addProperty("cardlevel", q.has("carlevel") ? str(q, "carlevel") : str(q, "cardlevel"));
        k.addProperty("owner", q.has("cardowner") ? str(q, "cardowner") : str(q, "username"));
        k.addProperty("expireddate", q.has("deadline") ? str(q, "deadline") : str(q, "expireddate"));
        k.addProperty("ispushmess", bool(q, "ispushmess"));
        String photo = c.keep("card");
        if (!photo.isEmpty()) k.addProperty("photo", photo);
    }

    /** 208: the membership form of a partner merchant (apply, or import with the card number); -151 without a bound phone. */
    static JsonObject form(Call c, JsonObject q) {
        JsonObject m = c.s.merchant(num(q, "merno"));
        if (m == null || !bool(m, "iscomerchant")) return Call.err(-203, "该商家暂不支持会员卡");
        if (str(c.user, "mobile").isEmpty()) return Call.err(-151, "请先绑定手机号码");
        boolean apply = !q.has("isapply") || bool(q, "isapply");
        long only = num(m, "importoldcardtype");
        if (apply && only == 1) return Call.err(-205, "该商家只支持导入实体会员卡");
        if (!apply && only == 2) return Call.err(-206, "该商家只支持申请会员卡");
        JsonObject k = c.s.card(c.user, num(m, "merno"));
        JsonObject values = k != null && k.has("form") ? k.getAsJsonObject("form") : new JsonObject();
        JsonArray rec = new JsonArray();
        if (!apply) rec.add(field("卡号", 0, "", "", k == null ? "" : str(k, "cardno"), true, k == null));
        rec.add(field("姓名", 0, "", "", or(values, "姓名", str(c.user, "name")), true, true));
        rec.add(field("手机号码", 0, "", "", str(c.user, "mobile"), true, false));
        rec.add(field("性别", 1, "", "男,女", or(values, "性别", str(c.user, "gender")), false, true));
        rec.add(field("生日", 2, "", "", or(values, "生日", str(c.user, "birthday")), false, true));
        rec.add(field("电子邮箱", 0, "", "", or(values, "电子邮箱", str(c.user, "email")), false, true));
        JsonObject r = Call.ok();
        r.addProperty("logourl", c.url("logo/" + num(m, "merno") + ".png"));
        r.addProperty("ispushmess", k == null || bool(k, "ispushmess"));
        r.addProperty("mername", str(m, "mername"));
        r.add("rec", rec);
        return r;
    }

    private static String or(JsonObject values, String key, String fallback) {
        return values.has(key) ? str(values, key) : fallback;
    }

    private static JsonObject field(String name, int type, String desc, String lookup, String value, boolean required, boolean editable) {
        JsonObject o = new JsonObject();
        o.addProperty("colname", name);
        o.addProperty("selectedtype", type);
        o.addProperty("lookupdesc", desc);
        o.addProperty("lookupvalue", lookup);
        o.addProperty("value", value);
        o.addProperty("required", required);
        o.addProperty("editable", editable);
        return o;
    }

    private static JsonObject values(JsonObject q) {
        JsonObject form = new JsonObject();
        JsonArray cols = q.has("col") ? q.getAsJsonArray("col") : new JsonArray();
        JsonArray vals = q.has("value") ? q.getAsJsonArray("value") : new JsonArray();
        for (int i = 0; i < cols.size() && i < vals.size(); i++) form.addProperty(cols.get(i).getAsString(), vals.get(i).getAsString());
        return form;
    }

    /** 209: applies for (isapply) or imports (card number in the form) a member card; merchants that review answer 2009 without a card number. */
    static JsonObject apply(Call c, JsonObject q) {
        JsonObject m = c.s.merchant(num(q, "merno"));
        if (m == null || !bool(m, "iscomerchant")) return Call.err(-203, "该商家暂不支持会员卡");
        if (str(c.user, "mobile").isEmpty()) return Call.err(-151, "请先绑定手机号码");
        JsonObject form = values(q);
        boolean apply = !q.has("isapply") || bool(q, "isapply");
        if (str(form, "姓名").trim().isEmpty()) return Call.err(-214, "请填写姓名");
        if (!apply && str(form, "卡号").trim().isEmpty()) return Call.err(-215, "请填写实体会员卡卡号");
        JsonObject old = c.s.card(c.user, num(m, "merno"));
        if (old != null && bool(old, "isincardbag")) return Call.err(-207, "您已是该商家会员");
        if (old != null) c.s.remove("cards", old);
        JsonObject k = template(c, m);
        if (!apply) k.addProperty("cardno", str(form, "卡号").trim());
        k.addProperty("owner", str(form, "姓名"));
        k.addProperty("ispushmess", bool(q, "ispushmess"));
        k.addProperty("isactive", !bool(m, "needaudit"));
        k.add("form", form);
        store(c, k);
        JsonObject r = bool(m, "needaudit") ? Call.err(2009, "申请已提交，请等待商家审核") : Call.err(0, "提交成功");
        r.addProperty("cardid", num(k, "usercardid"));
        r.addProperty("bartypeid", num(k, "bartype"));
        r.addProperty("cardno", bool(m, "needaudit") ? "" : str(k, "cardno"));
        return r;
    }

    /** 210: puts the merchant's member card in my bag. */
    static JsonObject bind(Call c, JsonObject q) {
        JsonObject m = c.s.merchant(num(q, "merno"));
        if (m == null || !bool(m, "iscomerchant")) return Call.err(-203, "该商家暂不支持会员卡");
        JsonObject k = bindCard(c, m);
        JsonObject r = Call.err(0, "加入卡包成功");
        r.addProperty("cardid", num(k, "usercardid"));
        return r;
    }

    /** 211: changes the membership data of my card, where the merchant allows it. */
    static JsonObject updateForm(Call c, JsonObject q) {
        JsonObject k = mine(c, q);
        if (k == null) return Call.err(-210, "会员卡不存在");
        if (!bool(k, "ismodify")) return Call.err(-208, "商家暂不支持修改会员卡");
        JsonObject form = values(q);
        if (form.has("姓名") && str(form, "姓名").trim().isEmpty()) return Call.err(-214, "请填写姓名");
        JsonObject old = k.has("form") ? k.getAsJsonObject("form") : new JsonObject();
        for (String key : form.keySet()) old.add(key, form.get(key));
        k.add("form", old);
        if (form.has("姓名")) k.addProperty("owner", str(form, "姓名"));
        k.addProperty("ispushmess", bool(q, "ispushmess"));
        return Call.err(0, "修改成功");
    }

    /** 213: my cards whose merchant has a shop within 5 km, nearest first. */
    static JsonObject near(Call c, JsonObject q) {
        double[] from = Store.origin(c);
        List<JsonObject> list = bag(c);
        list.removeIf(k -> num(k, "merno") == 0 || c.s.distance(num(k, "merno"), from) > 5000);
        list.sort(Comparator.comparingInt(k -> c.s.distance(num(k, "merno"), from)));
        JsonObject r = Call.ok();
        JsonArray rec = new JsonArray();
        for (JsonObject k : Store.page(list, q)) {
            JsonObject o = new JsonObject();
            o.addProperty("usercardid", num(k, "usercardid"));
            o.addProperty("distance", c.s.distance(num(k, "merno"), from));
            rec.add(o);
        }
        r.add("rec", rec);
        return r;
    }

    /** 214: status 1 takes my card out of the featured ones, 0 puts it in. */
    static JsonObject handpick(Call c, JsonObject q) {
        JsonObject k = mine(c, q);
        if (k == null) return Call.err(-210, "会员卡不存在");
        boolean out = num(q, "status") == 1;
        k.addProperty("ishandpick", !out);
        return Call.err(0, out ? "移出精选成功" : "加入精选成功");
    }

    /** 216: my card's data for editing. */
    static JsonObject forEdit(Call c, JsonObject q) {
        JsonObject k = mine(c, q);
        if (k == null) return Call.err(-210, "会员卡不存在");
        JsonObject r = Call.ok();
        r.addProperty("usercardid", num(k, "usercardid"));
        r.addProperty("mername", merName(c, k));
        r.addProperty("username", str(k, "owner"));
        r.addProperty("cardno", str(k, "cardno"));
        r.addProperty("cardlevel", str(k, "cardlevel"));
        r.addProperty("expireddate", str(k, "expireddate"));
        r.addProperty("cardpic", c.url(picture(k)));
        r.addProperty("ispushmess", bool(k, "ispushmess"));
        return r;
    }

    /** 217: changes my card (a new photo comes as the image part). */
    static JsonObject update(Call c, JsonObject q) {
        JsonObject k = mine(c, q);
        if (k == null) return Call.err(-210, "会员卡不存在");
        if (!bool(k, "ismodify")) return Call.err(-208, "商家暂不支持修改会员卡");
        String mername = str(q, "mername").trim();
        if (mername.isEmpty()) return Call.err(-212, "请输入商家名称");
        k.addProperty("mername", mername);
        fill(c, k, q);
        JsonObject r = Call.err(0, "修改成功");
        r.addProperty("cardid", num(k, "usercardid"));
        return r;
    }

    /** 601: the URL of the barcode image of a number. */
    static JsonObject barcode(Call c, JsonObject q) {
        String code = str(q, "barcode").trim();
        if (code.isEmpty()) return Call.err(-209, "条码为空");
        JsonObject r = Call.ok();
        r.addProperty("barurl", c.url("barcode/" + java.net.URLEncoder.encode(code, java.nio.charset.StandardCharsets.UTF_8) + ".png"));
        return r;
    }
}
