// Backend stand-in: messages and customer service (articles, the service centre, feedback); the comment
// interactions come from CommentApi.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class MessageApi extends Api {

    public MessageApi(Store store) {
        super(store);
        // Accounts that a game's SDK logged in elsewhere; their token is the one the SDK hands to the app.
        for (JsonObject o : store.list("sdk_users")) {
            Store.User u = store.addUser(Store.str(o, "username"), Store.str(o, "password"), Store.str(store.data, "default_tgid"));
            u.nickname = Store.str(o, "nickname");
            u.token = Store.str(o, "token");
        }
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("newsinfo", this::article);
        handlers.put("kefu_info", r -> ok(store.data.getAsJsonObject("kefu")));
        handlers.put("kefu_fankui_cate", r -> ok(feedbackCates()));
        handlers.put("kefu_fankui", this::feedback);
    }

    /** The article (notice or event) whose id is id_v, as FaqBean reads it. */
    private JsonObject article(Req r) {
        for (JsonObject n : store.list("news")) {
            if (Store.str(n, "id").equals(r.get("id_v"))) {
                JsonObject o = new JsonObject();
                o.add("info", n);
                return ok(o);
            }
        }
        return fail("This article does not exist");
    }

    /** The feedback categories, each with the number of opinions filed under it so far. */
    private JsonArray feedbackCates() {
        JsonArray a = new JsonArray();
        for (JsonObject c : store.list("feedback_cates")) {
            JsonObject o = c.deepCopy();
            long filed = store.feedbacks.stream().filter(f -> Store.str(f, "cate_id").equals(Store.str(c, "id"))).count();
            o.addProperty("count", c.get("count").getAsInt() + filed);
            a.add(o);
        }
        return a;
    }

    private JsonObject feedback(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        boolean known = false;
        for (JsonElement c : store.data.getAsJsonArray("feedback_cates")) {
            known |= Store.str(c.getAsJsonObject(), "id").equals(r.get("cate_id"));
        }
        if (!known) return fail("Please choose a feedback type");
        if (r.get("content").trim().isEmpty()) return fail("Please write your opinion");
        JsonObject f = new JsonObject();
        f.addProperty("username", u.username);
        f.addProperty("cate_id", r.get("cate_id"));
        f.addProperty("content", r.get("content"));
        f.addProperty("contact", r.get("qq_number"));
        store.feedbacks.add(f);
        return ok("Thank you for your feedback");
    }
}
