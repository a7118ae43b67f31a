// Backend stand-in: accounts (register, log in by password or saved auth, user info, password, e-mail,
// nickname and avatar changes).
package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Each handler answers one api name put into the table by register, through the ok, fail and
 * tokenFail envelopes of Api; all account state lives in the shared Store and its User objects.
 */
public class AccountApi extends Api {

    public AccountApi(Store store) {
        super(store);
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        // The plain register uses the username field as the account name, while register_email
        // runs the same checks with the e-mail as the name.
        handlers.put("register", r -> create(r, r.get("username")));
        handlers.put("register_email", this::registerEmail);
        handlers.put("loginv2", this::login);
        handlers.put("login_by_auth", this::loginByAuth);
        handlers.put("get_user_info", this::userInfo);
        // userinfo_safeset gets exactly the answer of get_user_info.
        handlers.put("userinfo_safeset", this::userInfo);
        handlers.put("modify_pwd", this::modifyPassword);
        handlers.put("add_email", this::addEmail);
        handlers.put("user_modify_nickname", this::modifyNickname);
        handlers.put("user_modify_icon", this::modifyIcon);
    }

    private JsonObject create(Req r, String username) {
        String password = r.get("password");
        if (username.isEmpty()) return fail("Please enter an account");
        if (store.users.containsKey(username)) return fail("This account already exists");
        // The checks run in this order and the first failure is the answer, so an empty name is
        // reported before a taken one or a bad password; a length of 6 or 18 passes, 5 or 19
        // fails.
        if (password.length() < 6 || password.length() > 18) return fail("The password needs 6 to 18 characters");
        if (!password.equals(r.get("repassword"))) return fail("The two passwords differ");
        // An empty tgid falls back to the default_tgid entry of the store's data.
        String tgid = r.get("tgid").isEmpty() ? Store.str(store.data, "default_tgid") : r.get("tgid");
        Store.User u = store.addUser(username, password, tgid);
        return ok(store.userInfo(u));
    }

    /** The e-mail address is the account name. */
    private JsonObject registerEmail(Req r) {
        String email = r.get("email");
        if (!email.contains("@")) return fail("Please enter a valid e-mail address");
        JsonObject answer = create(r, email);
        Store.User u = store.users.get(email);
        if (u != null) u.email = email;
        // On success the user is read again so the answer carries the e-mail just set; a failed
        // create's answer is returned unchanged.
        return answer.get("state").getAsString().equals("ok") ? ok(store.userInfo(u)) : answer;
    }

    private JsonObject login(Req r) {
        Store.User u = store.users.get(r.get("username"));
        if (u == null) return fail("This account does not exist");
        if (!u.password.equals(r.get("password"))) return fail("Wrong password");
        return ok(store.userInfo(u));
    }

    /** Automatic log-in with the auth string handed out at the last log-in. */
    private JsonObject loginByAuth(Req r) {
        Store.User u = store.users.get(r.get("username"));
        // A wrong or stale auth answers a plain fail, not tokenFail.
        if (u == null || !u.auth.equals(r.get("auth"))) return fail("Please log in again");
        return ok(store.userInfo(u));
    }

    private JsonObject userInfo(Req r) {
        Store.User u = store.user(r);
        return u == null ? tokenFail() : ok(store.userInfo(u));
    }

    /** A new password ends the sessions of the old one: the user gets a new token and auth. */
    private JsonObject modifyPassword(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        String password = r.get("newpwd");
        // The old password is checked first, so a wrong one is reported even when the new pair is
        // also invalid.
        if (!u.password.equals(r.get("oldpwd"))) return fail("The current password is wrong");
        if (password.length() < 6 || password.length() > 18) return fail("The password needs 6 to 18 characters");
        if (!password.equals(r.get("renewpwd"))) return fail("The two passwords differ");
        u.password = password;
        // Each id is a random UUID with its four dashes removed, giving 32 hex digits; the old
        // token and auth stop matching at once.
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.auth = UUID.randomUUID().toString().replace("-", "");
        return ok("Password changed");
    }

    private JsonObject addEmail(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        String email = r.get("email");
        if (!email.contains("@")) return fail("Please enter a valid e-mail address");
        // A user can bind only once; since their own e-mail is empty at this point, the loop below
        // can only match other accounts.
        if (!u.email.isEmpty()) return fail("An e-mail address is already bound");
        for (Store.User other : store.users.values()) {
            if (email.equals(other.email)) return fail("This e-mail address is bound to another account");
        }
        u.email = email;
        return ok("E-mail bound");
    }

    private JsonObject modifyNickname(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        if (r.get("nickname").isEmpty()) return fail("Please enter a nickname");
        u.nickname = r.get("nickname");
        return ok(store.userInfo(u));
    }

    /** The avatar's address names the user and the uploaded bytes (the picture served is one colour). */
    private JsonObject modifyIcon(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        byte[] icon = r.files.get("upload_user_icon");
        if (icon == null || icon.length == 0) return fail("Please choose a picture");
        CRC32 crc = new CRC32();
        crc.update(icon);
        // The CRC32 is written in lower-case hex without leading zeros, so a checksum of 0x00ab12
        // for uid 7 gives avatar_7_ab12.png under filesUrl; uploading the same bytes again gives
        // the same address.
        u.icon = store.filesUrl + "/avatar_" + u.uid + "_" + Long.toHexString(crc.getValue()) + ".png";
        return ok("Avatar changed");
    }
}
