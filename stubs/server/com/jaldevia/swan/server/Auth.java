// Stands in for the app's backend: registration, password and SMS-code login, sessions, the account answers
// (built from the stored user, organisation and employee documents) and the SMS gateway, which only prints.
package com.jaldevia.swan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

final class Auth {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Auth() {
    }

    static void routes(SwanServer s) {
        s.on("POST", "/api/send_verify_code", r -> {
            JsonObject b = r.obj();
            String mobile = Store.str(b, "mobile");
            String purpose = String.valueOf(Store.str(b, "verifyFor"));
            if (mobile == null || !mobile.matches("1\\d{10}")) return SwanServer.error(400, "手机号格式错误");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.smsCodes.put(mobile, code);
            System.out.println("[sms stand-in] code for " + mobile + ": " + code);
            boolean known = userByMobile(s, mobile) != null;
            boolean forNewUser = purpose.equals("1") || purpose.equals("register") || purpose.equals("5") || purpose.equals("3");
            return status(known || forNewUser ? "10001" : "10007", known || forNewUser ? "验证码已发送" : "该手机号未注册");
        });
        s.on("GET", "/api/check_verify_code", r -> codeOk(s, r.q("mobile"), r.q("code")) ? "true" : "false");
        s.on("POST", "/api/register", r -> {
            JsonObject b = r.obj();
            String mobile = Store.str(b, "mobile");
            if (mobile == null || userByMobile(s, mobile) != null) return SwanServer.error(400, "该手机号已注册");
            if (Store.has(b, "verifyCode") && !codeOk(s, mobile, Store.str(b, "verifyCode"))) {
                return SwanServer.error(400, "验证码错误");
            }
            JsonObject u = new JsonObject();
            u.addProperty("login", Store.has(b, "login") ? Store.str(b, "login") : mobile);
            u.addProperty("mobile", mobile);
            u.addProperty("firstName", Store.has(b, "firstName") ? Store.str(b, "firstName") : mobile);
            u.addProperty("password", Store.str(b, "password"));
            u.add("photoUrl", null);
            u.add("gender", null);
            u.addProperty("activated", true);
            s.smsCodes.remove(mobile);
            return withoutPassword(s.store.insert("users", u, null));
        });
        s.on("POST", "/api/authentication", r -> {
            Map<String, String> f = r.form();
            JsonObject u = userByMobile(s, f.get("j_username"));
            if (u == null || !String.valueOf(f.get("j_password")).equals(Store.str(u, "password"))) {
                return SwanServer.error(401, "用户名或密码错误");
            }
            return login(s, u, "true".equals(f.get("remember-me")));
        });
        s.on("POST", "/api/sms/login", r -> {
            Map<String, String> f = r.form();
            JsonObject u = userByMobile(s, f.get("mobile"));
            if (u == null) return s.toOut(codeMsg("10007", "该手机号未注册"));
            if (!codeOk(s, f.get("mobile"), f.get("smsCode"))) return s.toOut(codeMsg("10005", "验证码错误"));
            s.smsCodes.remove(f.get("mobile"));
            return login(s, u, false);
        });
        s.on("POST", "/api/logout", r -> {
            s.sessions.remove(r.session.id);
            return new JsonObject();
        });
        s.on("GET", "/api/account", r -> {
            SwanServer.Out out;
            if (r.user == null) {
                out = SwanServer.error(401, "请先登录");
            } else {
                out = s.toOut(account(s, r.user));
            }
            if (r.session == null) {
                s.newSession(out, 0);
            } else {
                SwanServer.setCookies(out, r.session);
            }
            return out;
        });
        s.on("POST", "/api/account", r -> {
            JsonObject b = r.obj();
            for (String k : new String[]{"id", "password", "login", "mobile", "organizationId"}) b.remove(k);
            Store.merge(r.user, b, r.user);
            return account(s, r.user);
        });
        s.on("GET", "/api/account/for-business", r -> account(s, r.user));
        s.on("GET", "/api/account/for-discover", r -> account(s, r.user));
        s.on("POST", "/api/account/change_password", r -> {
            JsonObject b = r.obj();
            if (!String.valueOf(Store.str(b, "oldPassword")).equals(Store.str(r.user, "password"))) {
                return status("10002", "原密码错误");
            }
            r.user.addProperty("password", Store.str(b, "newPassword"));
            r.user.remove("weakPassword");
            return status("10001", "密码修改成功");
        });
        s.on("POST", "/api/account/change_mobile", r -> {
            JsonObject b = r.obj();
            String mobile = Store.str(b, "mobile");
            if (!codeOk(s, mobile, Store.str(b, "verifyCode"))) return status("10005", "验证码错误");
            if (userByMobile(s, mobile) != null) return status("10006", "该手机号已被使用");
            if (String.valueOf(Store.str(r.user, "login")).equals(Store.str(r.user, "mobile"))) r.user.addProperty("login", mobile);
            r.user.addProperty("mobile", mobile);
            s.smsCodes.remove(mobile);
            return status("10001", "手机号修改成功");
        });
        SwanServer.Handler forget = r -> {
            JsonObject b = r.obj();
            String mobile = Store.str(b, "mobile");
            JsonObject u = userByMobile(s, mobile);
            if (u == null) return status("10007", "该手机号未注册");
            if (!codeOk(s, mobile, Store.str(b, "verifyCode"))) return status("10005", "验证码错误");
            String pw = Store.has(b, "newPassword") ? Store.str(b, "newPassword") : Store.str(b, "password");
            u.addProperty("password", pw);
            s.smsCodes.remove(mobile);
            return status("10001", "密码重置成功");
        };
        s.on("POST", "/api/account/forget_password", forget);
        s.on("POST", "/api/account/reset_password/finish", forget);
        s.on("POST", "/api/account/reset_password/init", r -> new JsonObject());
        s.on("GET", "/api/html-extensions/app", r -> {
            JsonObject h = s.store.first("htmlExtensions", d -> !Store.has(d, "organizationId") || Store.num(d, "organizationId") == r.org());
            return h == null ? new JsonObject() : h;
        });
    }

    /** The login answer: the user object as text, with a fresh session and CSRF token. */
    private static SwanServer.Out login(SwanServer s, JsonObject u, boolean remember) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "login", "firstName", "photoUrl", "gender", "mobile"}) {
            JsonElement e = u.get(k);
            o.add(k, e == null ? com.google.gson.JsonNull.INSTANCE : e);
        }
        SwanServer.Out out = SwanServer.text(o.toString());
        SwanServer.Session session = s.newSession(out, Store.num(u, "id"));
        if (remember) {
            session.remember = true;
            out.cookies.clear();
            SwanServer.setCookies(out, session);
        }
        return out;
    }

    static JsonObject userByMobile(SwanServer s, String mobile) {
        if (mobile == null) return null;
        return s.store.first("users", u -> mobile.equals(Store.str(u, "mobile")) || mobile.equals(Store.str(u, "login")));
    }

    private static boolean codeOk(SwanServer s, String mobile, String code) {
        return mobile != null && code != null && code.equals(s.smsCodes.get(mobile));
    }

    static JsonObject status(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("success", "10001".equals(status));
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject codeMsg(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject withoutPassword(JsonObject u) {
        JsonObject o = Store.copy(u);
        o.remove("password");
        return o;
    }

    /** The user's own employee card (org contact whose userId is the user), or null. */
    static JsonObject employee(SwanServer s, long userId) {
        return s.store.first("orgContacts", c -> Store.num(c, "userId") == userId);
    }

    /**
     * One answer for /api/account and its for-business / for-discover views: the organisation's member settings
     * ("memberSettings" on the organisation document: businessSet, customMap and the feature flags), overlaid by the
     * user's own document, plus names taken from the organisation and the user's employee card.
     */
    static JsonObject account(SwanServer s, JsonObject user) {
        JsonObject a = new JsonObject();
        long orgId = Store.num(user, "organizationId");
        JsonObject org = orgId == 0 ? null : s.store.get("organizations", orgId);
        if (org != null) {
            if (org.get("memberSettings") != null && org.get("memberSettings").isJsonObject()) {
                Store.merge(a, org.getAsJsonObject("memberSettings"), null);
            }
            a.addProperty("organizationName", Store.str(org, "name"));
            a.addProperty("organizationLogo", Store.str(org, "logo"));
            if (Store.has(org, "type")) a.addProperty("type", Store.num(org, "type"));
        }
        JsonObject emp = employee(s, Store.num(user, "id"));
        if (emp != null) {
            a.addProperty("orgContactId", Store.num(emp, "id"));
            a.addProperty("orgContactName", Store.has(emp, "name") ? Store.str(emp, "name") : Store.str(user, "firstName"));
            JsonObject dep = Store.has(emp, "departmentId") ? s.store.get("departments", Store.num(emp, "departmentId")) : null;
            a.addProperty("departmentName", dep != null ? Store.str(dep, "name") : Store.str(emp, "department"));
        }
        for (Map.Entry<String, JsonElement> e : withoutPassword(user).entrySet()) a.add(e.getKey(), e.getValue());
        a.remove("lastModifiedDate");
        return a;
    }
}
