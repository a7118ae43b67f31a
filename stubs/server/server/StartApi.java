// Backend stand-in: start-up calls (splash adverts, app config, version check, app download links).
package server;

import com.google.gson.JsonObject;

import java.util.Map;

public class StartApi extends Api {

    public StartApi(Store store) {
        super(store);
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("shanping_v2", this::splash);
        handlers.put("app_init_v2", this::appInit);
        handlers.put("getAppVersion", this::version);
        handlers.put("get_downurl", this::downloadUrls);
    }

    private JsonObject splash(Req r) {
        return ok(store.data.getAsJsonArray("splash"));
    }

    /** App config; tgid is the logged-in user's channel, else the one the app sent. */
    private JsonObject appInit(Req r) {
        JsonObject o = store.data.getAsJsonObject("app_init").deepCopy();
        Store.User u = store.user(r);
        String tgid = u != null ? u.tgid : r.get("tgid");
        o.addProperty("tgid", tgid.isEmpty() ? Store.str(store.data, "default_tgid") : tgid);
        // The store's new-user top-up threshold (data-store.json).
        o.add("min_amount", store.data.getAsJsonObject("store_pay").get("min_amount"));
        return ok(o);
    }

    /** The version in data.json; -Dversion.vercode / -Dversion.isforce (or a test's own setting) override it. */
    private JsonObject version(Req r) {
        JsonObject o = store.data.getAsJsonObject("version").deepCopy();
        for (String key : new String[]{"vercode", "isforce"}) {
            String value = System.getProperty("version." + key);
            if (value != null) o.addProperty(key, Integer.parseInt(value));
        }
        return ok(o);
    }

    private JsonObject downloadUrls(Req r) {
        return ok(store.data.getAsJsonArray("download_urls"));
    }
}
