/*
 * Part of the stub back end (see Backend): staff accounts, their login, registration, passwords,
 * phone, nickname and the service agreement; and the stand-in for the WeChat OAuth web API
 * (access_token, userinfo) whose users ser_weixin_login logs in.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AccountApi implements Backend.Module {
    JsonArray staff;
    JsonArray villages;
    /** The WeChat side: the app id and secret it accepts, its users, and the auth codes it handed out. */
    JsonObject wechat;
    final Map<String, String> wechatTokens = new HashMap<String, String>();
    /** Phones whose SMS code is_record accepted, each good for one ser_back_pw. */
    final Set<String> verified = new HashSet<String>();
    /** The village each ticket was handed out for. */
    final Map<String, String> ticketVillages = new HashMap<String, String>();
    final SecureRandom random = new SecureRandom();

    @Override
    public void register(final Backend backend) {
        JsonObject data = backend.seed("accounts");
        staff = data.getAsJsonArray("staff");
        villages = data.getAsJsonArray("villages");
        wechat = data.getAsJsonObject("wechat");
        final String agreement = data.get("agreement").getAsString();

        backend.open("H_login", "login", call -> {
            String ticket = call.get("ticket");
            if (call.get("account") == null && ticket != null) {
                // The start screen signs in again with the ticket it kept, in the ticket's village.
                JsonObject again = backend.tickets.get(ticket);
                if (again == null) {
                    throw new Backend.Failure(Backend.NOT_LOGGED_IN, "请先登录");
                }
                return loggedIn(ticket, again, ticketVillages.get(ticket));
            }
            JsonObject user = byLogin(call.need("account"));
            if (user == null || !user.has("pwd") || !user.get("pwd").getAsString().equals(call.get("pwd"))) {
                throw new Backend.Failure(Backend.REFUSED, "账号或密码错误");
            }
            JsonArray own = user.getAsJsonArray("villages");
            String villageId = call.get("village_id");
            JsonObject result = new JsonObject();
            if (villageId == null || villageId.isEmpty()) {
                if (own.size() > 1) {
                    JsonArray list = new JsonArray();
                    for (JsonElement id : own) {
                        list.add(Backend.find(villages, "village_id", id.getAsString()));
                    }
                    result.add("village_list", list);
                    return result;
                }
                villageId = own.size() == 0 ? "" : own.get(0).getAsString();
            } else if (!own.contains(new JsonPrimitive(villageId))) {
                throw new Backend.Failure(Backend.REFUSED, "您不是该小区的工作人员");
            }
            return loggedIn(backend.login(user), user, villageId);
        });

        backend.open("Config", "send_code", call -> {
            backend.sendCode(phone(call));
            return new JsonObject();
        });

        backend.open("Config", "is_record", call -> {
            String phone = call.need("phone");
            backend.checkCode(phone, call.need("vfcode"));
            verified.add(phone);
            return new JsonObject();
        });

        backend.open("Login", "ser_reg", call -> {
            String phone = phone(call);
            String pwd = call.need("pwd");
            if (!pwd.equals(call.get("pwd_two"))) {
                throw new Backend.Failure(Backend.REFUSED, "两次输入的密码不一致");
            }
            if (byLogin(phone) != null) {
                throw new Backend.Failure(Backend.REFUSED, "该手机号已注册");
            }
            backend.checkCode(phone, call.need("vfcode"));
            JsonObject user = newUser(backend, phone, phone, "0");
            user.addProperty("pwd", pwd);
            JsonObject result = new JsonObject();
            result.add("uid", user.get("uid"));
            return result;
        });

        backend.open("Login", "ser_back_pw", call -> {
            String pwd = call.need("psword");
            String phone = call.get("phone");
            JsonObject user;
            if (phone != null && !phone.isEmpty()) {
                if (!verified.remove(phone)) {
                    throw new Backend.Failure(Backend.REFUSED, "请先验证手机号");
                }
                user = byLogin(phone);
                if (user == null) {
                    throw new Backend.Failure(Backend.REFUSED, "该手机号未注册");
                }
            } else {
                user = call.get("ticket") == null ? null : backend.tickets.get(call.get("ticket"));
                if (user == null) {
                    throw new Backend.Failure(Backend.NOT_LOGGED_IN, "请先登录");
                }
            }
            user.addProperty("pwd", pwd);
            return new JsonObject();
        });

        backend.open("Login", "ser_weixin_login", call -> {
            String openid = call.need("weixin_open_id");
            if (Backend.find(wechat.getAsJsonArray("users"), "openid", openid) == null) {
                throw new Backend.Failure(Backend.REFUSED, "微信授权失败");
            }
            JsonObject user = Backend.find(staff, "weixin_open_id", openid);
            if (user == null) {
                // A WeChat user with no account yet gets one without a phone: the app then asks
                // for a phone to bind.
                user = newUser(backend, "", call.get("nickname"), call.get("sex"));
                user.addProperty("weixin_open_id", openid);
                user.addProperty("weixin_union_id", call.get("weixin_union_id"));
                user.addProperty("avatar", call.get("avatar"));
            }
            return loggedIn(backend.login(user), user, firstVillage(user));
        });

        backend.on("Ser_user", "bind_phone", call -> {
            String phone = phone(call);
            String pwd = call.need("pwd");
            taken(phone, call.staff);
            backend.checkCode(phone, call.need("vfcode"));
            call.staff.addProperty("phone", phone);
            if (call.staff.get("account").getAsString().isEmpty()) {
                call.staff.addProperty("account", phone);
            }
            call.staff.addProperty("pwd", pwd);
            return loggedIn(call.ticket, call.staff, firstVillage(call.staff));
        });

        backend.on("Ser_user", "edit_phone", call -> {
            String phone = phone(call);
            taken(phone, call.staff);
            backend.checkCode(phone, call.need("vfcode"));
            call.staff.addProperty("phone", phone);
            return new JsonObject();
        });

        backend.on("Ser_user", "info_edit", call -> {
            for (String field : new String[]{"nickname", "sex", "birthday", "avatar"}) {
                String value = call.get(field);
                if (value != null && !value.trim().isEmpty()) {
                    call.staff.addProperty(field, value.trim());
                }
            }
            return user(call.staff, firstVillage(call.staff));
        });

        backend.open("Ser_user", "agree", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("agree_details", agreement);
            return result;
        });

        // The WeChat OAuth web API: an auth code becomes a token and an openid, those a user.
        backend.path("/sns/oauth2/access_token", call -> {
            if (!wechat.get("appid").getAsString().equals(call.get("appid"))
                    || !wechat.get("secret").getAsString().equals(call.get("secret"))) {
                return wechatError(40013, "invalid appid");
            }
            JsonObject codes = wechat.getAsJsonObject("codes");
            String code = call.get("code");
            if (code == null || !codes.has(code)) {
                return wechatError(40029, "invalid code");
            }
            // The code is spent on first use, as with WeChat, but here an unused code stays good
            // indefinitely, whereas WeChat lets a code lapse after a few minutes.
            String openid = codes.remove(code).getAsString();
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            wechatTokens.put(token, openid);
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", token);
            // The reply claims a 7200-second life, yet wechatTokens never drops a token, so
            // /sns/userinfo accepts it at any later time; WeChat refuses an access token once that
            // time has passed.
            reply.addProperty("expires_in", 7200);
            // This refresh token is random and kept nowhere in this class, unlike WeChat, where it
            // can renew the access token.
            reply.addProperty("refresh_token", Long.toHexString(random.nextLong()));
            reply.addProperty("openid", openid);
            reply.addProperty("scope", "snsapi_userinfo");
            reply.add("unionid", Backend.find(wechat.getAsJsonArray("users"), "openid", openid).get("unionid"));
            return reply;
        });

        backend.path("/sns/userinfo", call -> {
            String openid = wechatTokens.get(call.get("access_token"));
            if (openid == null) {
                return wechatError(40001, "invalid access_token");
            }
            if (!openid.equals(call.get("openid"))) {
                return wechatError(40003, "invalid openid");
            }
            return Backend.find(wechat.getAsJsonArray("users"), "openid", openid);
        });
    }

    /** The staff member whose account or phone this is, or null. */
    JsonObject byLogin(String login) {
        JsonObject user = Backend.find(staff, "account", login);
        return user != null ? user : Backend.find(staff, "phone", login);
    }

    /** The form's phone, refused unless it has 11 digits. */
    static String phone(Backend.Call call) {
        String phone = call.need("phone");
        if (!phone.matches("\\d{11}")) {
            throw new Backend.Failure(Backend.REFUSED, "请输入正确的手机号码");
        }
        return phone;
    }

    /** Refuses a phone that another account already logs in with. */
    void taken(String phone, JsonObject self) {
        JsonObject owner = byLogin(phone);
        if (owner != null && owner != self) {
            throw new Backend.Failure(Backend.REFUSED, "该手机号已被绑定");
        }
    }

    /** A new account in no village and with no permissions. */
    JsonObject newUser(Backend backend, String phone, String nickname, String sex) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", backend.nextId());
        user.addProperty("account", phone);
        user.addProperty("phone", phone);
        user.addProperty("nickname", nickname == null ? "" : nickname);
        user.addProperty("sex", sex == null ? "0" : sex);
        user.addProperty("birthday", "");
        user.addProperty("lat", 0.0);
        user.addProperty("lng", 0.0);
        user.add("villages", new JsonArray());
        user.add("power", new JsonArray());
        staff.add(user);
        return user;
    }

    static String firstVillage(JsonObject user) {
        JsonArray own = user.getAsJsonArray("villages");
        return own.size() == 0 ? "" : own.get(0).getAsString();
    }

    /** The result of a login: the ticket and the user. */
    JsonObject loggedIn(String ticket, JsonObject user, String villageId) {
        ticketVillages.put(ticket, villageId);
        JsonObject result = new JsonObject();
        result.addProperty("ticket", ticket);
        result.add("user", user(user, villageId));
        return result;
    }

    /** The user object of a login reply: the staff member in the chosen village. */
    JsonObject user(JsonObject user, String villageId) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"uid", "account", "phone", "nickname", "sex", "birthday", "lat", "lng"}) {
            out.add(field, user.get(field));
        }
        out.addProperty("village_id", villageId);
        JsonObject village = Backend.find(villages, "village_id", villageId);
        out.addProperty("village_name", village == null ? "" : village.get("village_name").getAsString());
        return out;
    }

    static JsonObject wechatError(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }
}
