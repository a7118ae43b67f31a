// Backend stand-in: base of the per-area api classes and the answer envelope {state, msg, data}.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public abstract class Api {

    /** Answers one api name. */
    public interface Handler {
        JsonObject handle(Req r);
    }

    /** State the app's CheckLoginJson reads as "username/token no longer valid". */
    public static final String TOKEN_FAIL = "token_fail";

    protected final Store store;

    protected Api(Store store) {
        this.store = store;
    }

    /** Puts this area's api names into the server's table. */
    public abstract void register(Map<String, Handler> handlers);

    public static JsonObject reply(String state, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    public static JsonObject ok(JsonElement data) {
        return reply("ok", "ok", data);
    }

    public static JsonObject ok(String msg) {
        return reply("ok", msg, null);
    }

    public static JsonObject fail(String msg) {
        return reply("fail", msg, null);
    }

    public static JsonObject tokenFail() {
        return reply(TOKEN_FAIL, "Login expired, please log in again", null);
    }
}
