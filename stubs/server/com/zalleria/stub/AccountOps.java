package com.zalleria.stub;

import static com.zalleria.stub.Store.num;
import static com.zalleria.stub.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalleria.stub.StubServer.Call;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/** Accounts: login, registration, passwords, profile, avatar, messages, feedback, third-party accounts, SMS codes, upgrade (5xx, 602, 8xx). */
final class AccountOps {
    private static final String[] THIRD_PARTY = {"", "新浪微博用户", "腾讯QQ用户", "人人网用户"};

    private AccountOps() {
    }

    static JsonObject user(Call c, String login) {
        for (JsonObject u : c.s.all("users"))
            if (!login.isEmpty() && (str(u, "login").equals(login) || str(u, "mobile").equals(login))) return u;
        return null;
    }

    private static JsonObject binding(Call c, long type, String token) {
        for (JsonObject b : c.s.all("bindings")) if (num(b, "type") == type && str(b, "token").equals(token)) return b;
        return null;
    }

    private static JsonObject loggedIn(Call c, JsonObject u) {
        c.login(u);
        JsonObject r = Call.err(0, "登录成功");
        r.addProperty("username", str(u, "login"));
        r.addProperty("mobile", str(u, "mobile"));
        r.addProperty("isexpend", !str(u, "merno").isEmpty());
        r.addProperty("merno", str(u, "merno"));
        return r;
    }

    /** 502: logintype 0 by phone and MD5 password; 1 Sina, 2 QQ, 3 Renren by token (a new token makes a new user). */
    static JsonObject login(Call c, JsonObject q) {
        long type = num(q, "logintype");
        if (type >= 1 && type <= 3) {
            String token = str(q, "oauthtoken");
            if (token.isEmpty()) return Call.err(-520, "第三方授权失败");
            JsonObject b = binding(c, type, token);
            if (b == null) {
                JsonObject u = new JsonObject();
                u.addProperty("userid", c.s.nextId("users", "userid", 1));
                u.addProperty("login", "oauth" + type + "_" + Math.abs(token.hashCode()));
                u.addProperty("mobile", "");
                u.addProperty("password", "");
                u.addProperty("name", THIRD_PARTY[(int) type]);
                u.addProperty("merno", "");
                u.addProperty("via", type);
                c.s.add("users", u);
                b = new JsonObject();
                b.addProperty("userid", num(u, "userid"));
                b.addProperty("type", type);
                b.addProperty("token", token);
                b.addProperty("secret", str(q, "oauthtokensecret"));
                c.s.add("bindings", b);
            }
            return loggedIn(c, c.s.find("users", "userid", num(b, "userid")));
        }
        String name = str(q, "username").trim();
        if (name.isEmpty()) return Call.err(-502, "请输入手机号码");
        JsonObject u = user(c, name);
        if (u == null || str(u, "password").isEmpty() || !str(u, "password").equalsIgnoreCase(str(q, "password")))
            return Call.err(-501, "用户名或密码错误");
        return loggedIn(c, u);
    }

    /** 503: registers a phone with the SMS code sent to it (602 type 0) and signs in. */
    static JsonObject register(Call c, JsonObject q) {
        String phone = str(q, "username").trim();
        if (!phone.matches("1\\d{10}")) return Call.err(-517, "手机号码格式不正确");
        if (user(c, phone) != null) return Call.err(-503, "该手机号已注册");
        if (str(q, "password").isEmpty()) return Call.err(-505, "请输入密码");
        if (!str(q, "code").trim().equals(StubServer.lastSmsCode(phone))) return Call.err(-504, "验证码错误");
        JsonObject u = new JsonObject();
        u.addProperty("userid", c.s.nextId("users", "userid", 1));
        u.addProperty("login", phone);
        u.addProperty("mobile", phone);
        u.addProperty("password", str(q, "password"));
        u.addProperty("name", "");
        u.addProperty("merno", "");
        c.s.add("users", u);
        JsonObject r = loggedIn(c, u);
        r.addProperty("returnreason", "注册成功");
        return r;
    }

    /** 504: changes the password (both MD5). */
    static JsonObject password(Call c, JsonObject q) {
        if (!str(c.user, "password").equalsIgnoreCase(str(q, "pwd"))) return Call.err(-506, "原密码错误");
        if (str(q, "newpwd").isEmpty()) return Call.err(-505, "请输入新密码");
        c.user.addProperty("password", str(q, "newpwd"));
        return Call.err(0, "密码修改成功");
    }

    /** 505: keeps the feedback. */
    static JsonObject feedback(Call c, JsonObject q) {
        if (str(q, "suggestion").trim().isEmpty()) return Call.err(-507, "请填写您的意见");
        JsonObject f = new JsonObject();
        f.addProperty("userid", c.uid());
        f.addProperty("contact", str(q, "contact"));
        f.addProperty("title", str(q, "title"));
        f.addProperty("suggestion", str(q, "suggestion"));
        f.addProperty("date", LocalDateTime.now().withNano(0).format(Store.TIME));
        c.s.add("feedback", f);
        return Call.err(0, "感谢您的反馈");
    }

    /** 506: a forgotten password: a new one goes out by SMS (readable with StubServer.lastSmsCode). */
    static JsonObject forgot(Call c, JsonObject q) {
        String mobile = str(q, "mobile").trim();
        JsonObject u = user(c, mobile);
        if (mobile.isEmpty() || u == null || !str(u, "mobile").equals(mobile)) return Call.err(-508, "该手机号未注册");
        String pwd = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        u.addProperty("password", Md5.hex(pwd));
        StubServer.putSmsCode(mobile, pwd);
        // No text message goes out here: the new six-digit password is only printed to standard
        // output and kept for StubServer.lastSmsCode, where a real service would text it to the
        // phone.
        System.out.println("短信 " + mobile + ": 您的新密码是 " + pwd);
        return Call.err(0, "新密码已通过短信发送至" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
    }

    /** 507: notices: rec0 general, rec1 of merchants (those I follow or hold a card of, when signed in), rec2 of events. */
    static JsonObject messages(Call c) {
        JsonArray[] recs = {new JsonArray(), new JsonArray(), new JsonArray()};
        for (JsonObject n : c.s.all("notices")) {
            int rec = (int) num(n, "rec");
            long merno = num(n, "merno");
            if (rec == 1 && c.user != null && !c.s.has("follows", c.user, "merno", merno) && c.s.card(c.user, merno) == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("noticeid", num(n, "noticeid"));
            o.addProperty("title", str(n, "title"));
            o.addProperty("info", str(n, "info"));
            o.addProperty("startdate", str(n, "date"));
            if (rec == 1) o.addProperty("merno", merno);
            if (rec == 2) {
                o.addProperty("eid", num(n, "eid"));
                o.addProperty("etype", num(n, "etype"));
            }
            recs[rec].add(o);
        }
        JsonObject r = Call.ok();
        for (int i = 0; i < 3; i++) r.add("rec" + i, recs[i]);
        return r;
    }

    /** 509: name, email, gender (69 male, 70 female) and birthday. */
    static JsonObject updateProfile(Call c, JsonObject q) {
        String email = str(q, "email").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Call.err(-509, "邮箱格式不正确");
        if (q.has("username")) c.user.addProperty("name", str(q, "username").trim());
        c.user.addProperty("email", email);
        long g = num(q, "genderid");
        c.user.addProperty("gender", g == 69 ? "男" : g == 70 ? "女" : "");
        if (Store.day(str(q, "birthyear")) != null) c.user.addProperty("birthday", Store.day(str(q, "birthyear")).format(Store.DAY));
        return Call.err(0, "个人资料已保存");
    }

    /** 510: my profile. */
    static JsonObject profile(Call c) {
        JsonObject u = c.user;
        JsonObject r = Call.ok();
        r.addProperty("username", str(u, "name"));
        r.addProperty("mobile", str(u, "mobile"));
        r.addProperty("email", str(u, "email"));
        r.addProperty("birthday", str(u, "birthday").isEmpty() ? "" : str(u, "birthday") + " 00:00:00");
        r.addProperty("gender", str(u, "gender"));
        r.addProperty("status", str(u, "merno").isEmpty() ? "00" : "01");
        r.addProperty("isphotourl", !str(u, "photo").isEmpty());
        r.addProperty("photourl", str(u, "photo").isEmpty() ? c.url("avatar/default.png") : c.url(str(u, "photo")));
        r.addProperty("point", num(u, "point"));
        return r;
    }

    /** 511: the avatar comes as the image part; its URL goes back as "photourl". */
    static JsonObject avatar(Call c) {
        String name = c.keep("avatar-" + c.uid());
        if (name.isEmpty()) return Call.err(-510, "没有收到头像图片");
        c.user.addProperty("photo", name);
        JsonObject r = Call.err(0, "头像上传成功");
        r.addProperty("photourl", c.url(name));
        return r;
    }

    /** 512: a share to my bound social accounts (sharechannel: their types, comma separated). */
    static JsonObject share(Call c, JsonObject q) {
        if (str(q, "content").trim().isEmpty()) return Call.err(-511, "分享内容不能为空");
        for (String ch : str(q, "sharechannel").split(",")) {
            if (ch.trim().isEmpty()) continue;
            long type = Long.parseLong(ch.trim());
            if (c.s.where("bindings", b -> num(b, "userid") == c.uid() && num(b, "type") == type).isEmpty())
                return Call.err(-512, "请先绑定" + THIRD_PARTY[(int) Math.max(0, Math.min(3, type))].replace("用户", "账号"));
        }
        JsonObject s = q.deepCopy();
        s.remove("id");
        s.addProperty("userid", c.uid());
        s.addProperty("date", LocalDateTime.now().withNano(0).format(Store.TIME));
        c.s.add("shares", s);
        return Call.err(0, "分享成功");
    }

    /** 515: my third-party accounts, one entry per type (isend true when not bound). */
    static JsonObject bindings(Call c) {
        JsonArray rec = new JsonArray();
        for (int type = 1; type <= 3; type++) {
            int t = type;
            List<JsonObject> bs = c.s.where("bindings", b -> num(b, "userid") == c.uid() && num(b, "type") == t);
            JsonObject b = bs.isEmpty() ? null : bs.get(0);
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("isend", b == null);
            o.addProperty("islogin", b != null && num(c.user, "via") == type);
            o.addProperty("isshare", b != null);
            o.addProperty("token", str(b, "token"));
            o.addProperty("tokensecret", str(b, "secret"));
            o.addProperty("right", b == null ? "" : "share");
            rec.add(o);
        }
        JsonObject r = Call.ok();
        r.add("rec", rec);
        return r;
    }

    /** 517: binds a third-party account to me. */
    static JsonObject bind(Call c, JsonObject q) {
        long type = num(q, "type");
        String token = str(q, "oauthtoken");
        if (type < 1 || type > 3 || token.isEmpty()) return Call.err(-520, "第三方授权失败");
        JsonObject other = binding(c, type, token);
        if (other != null && num(other, "userid") != c.uid()) return Call.err(-513, "该账号已绑定其他用户");
        for (JsonObject b : c.s.where("bindings", b -> num(b, "userid") == c.uid() && num(b, "type") == type)) c.s.remove("bindings", b);
        JsonObject b = new JsonObject();
        b.addProperty("userid", c.uid());
        b.addProperty("type", type);
        b.addProperty("token", token);
        b.addProperty("secret", str(q, "oauthtokensecret"));
        c.s.add("bindings", b);
        return Call.err(0, "绑定成功");
    }

    /** 519: unbinds a third-party account, unless it is how I sign in. */
    static JsonObject unbind(Call c, JsonObject q) {
        long type = num(q, "type");
        List<JsonObject> bs = c.s.where("bindings", b -> num(b, "userid") == c.uid() && num(b, "type") == type);
        if (bs.isEmpty()) return Call.err(-514, "未绑定该账号");
        if (num(c.user, "via") == type && str(c.user, "password").isEmpty()) return Call.err(-515, "该账号为登录账号，不能解绑");
        for (JsonObject b : bs) c.s.remove("bindings", b);
        return Call.err(0, "解绑成功");
    }

    /** 520: binds my phone with the code of the 602 reply hid. */
    static JsonObject bindPhone(Call c, JsonObject q) {
        String mobile = str(q, "mobile").trim();
        JsonObject sms = c.s.find("sms", "hid", num(q, "hid"));
        if (sms == null || !str(sms, "mobile").equals(mobile) || num(sms, "code") != num(q, "code")) return Call.err(-504, "验证码错误");
        JsonObject other = user(c, mobile);
        if (other != null && other != c.user) return Call.err(-516, "该手机号已被其他用户绑定");
        c.user.addProperty("mobile", mobile);
        return Call.err(0, "手机号码绑定成功");
    }

    /** 602: sends an SMS code: type 0 to register a new phone, 1 to bind one. */
    static JsonObject smsCode(Call c, JsonObject q) {
        String mobile = str(q, "mobile").trim();
        if (!mobile.matches("1\\d{10}")) return Call.err(-517, "手机号码格式不正确");
        JsonObject owner = user(c, mobile);
        if (num(q, "type") == 0 && owner != null) return Call.err(-503, "该手机号已注册");
        if (num(q, "type") == 1 && owner != null && owner != c.user) return Call.err(-516, "该手机号已被其他用户绑定");
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
        JsonObject sms = new JsonObject();
        sms.addProperty("hid", c.s.nextId("sms", "hid", 1));
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", code);
        c.s.add("sms", sms);
        StubServer.putSmsCode(mobile, code);
        // No text message goes out here: the four-digit code is only printed to standard output
        // and kept for StubServer.lastSmsCode, where a real service would text it to the phone.
        System.out.println("短信 " + mobile + ": 验证码 " + code);
        JsonObject r = Call.err(0, "验证码已发送，请注意查收短信");
        r.addProperty("hid", num(sms, "hid"));
        return r;
    }

    /** 802: needupgrade when the client's version (body "version", else the appversion it sends with each request) is below the latest. */
    static JsonObject upgrade(Call c, JsonObject q) {
        String latest = str(c.s.db, "latestversion");
        String mine = q.has("version") ? str(q, "version") : c.version;
        JsonObject r = Call.ok();
        r.addProperty("needupgrade", mine != null && !mine.isEmpty() && compare(mine, latest) < 0);
        r.addProperty("version", latest);
        r.addProperty("downloadurl", c.url(str(c.s.db, "apkname")));
        return r;
    }

    static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int r = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    /** 804: the start image and the latest version. */
    static JsonObject mainImage(Call c) {
        JsonObject r = Call.ok();
        r.addProperty("imgurl", c.url("main.png"));
        r.addProperty("version", str(c.s.db, "latestversion"));
        r.addProperty("downloadurl", c.url(str(c.s.db, "apkname")));
        return r;
    }

    /** 806: the app-wide link put in every share SMS (the app keeps it once, so it names no merchant). */
    static JsonObject shareLink(Call c, JsonObject q) {
        if (num(q, "merno") != 0 && c.s.merchant(num(q, "merno")) == null) return Call.err(-201, "商家不存在");
        JsonObject r = Call.ok();
        r.addProperty("downloadurl", c.url(str(c.s.db, "apkname")));
        return r;
    }

    /** MD5 as the app's Md5Util gives it (upper-case hex). */
    static final class Md5 {
        static String hex(String s) {
            try {
                StringBuilder b = new StringBuilder();
                for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)))
                    b.append(String.format("%02X", x));
                return b.toString();
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
