// Backend stand-in: messages and customer service (comment interactions, articles, the service centre, feedback).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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
        handlers.put("get_user_interaction", this::interactions);
        handlers.put("newsinfo", this::article);
        handlers.put("kefu_info", r -> ok(store.data.getAsJsonObject("kefu")));
        handlers.put("kefu_fankui_cate", r -> ok(feedbackCates()));
        handlers.put("kefu_fankui", this::feedback);
    }

    /** Likes and replies to the user's comments, newest first, one page of page / pagecount; data null past the end. */
    private JsonObject interactions(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        List<JsonObject> mine = store.list("interactions").stream()
                .filter(o -> Store.str(o, "username").equals(u.username))
                .sorted(Comparator.comparingLong(o -> o.get("minutes_ago").getAsLong()))
                .map(o -> {
                    JsonObject i = o.deepCopy();
                    i.remove("username");
                    i.addProperty("add_time", store.startTime - i.remove("minutes_ago").getAsLong() * 60);
                    return i;
                })
                .collect(Collectors.toList());
        List<JsonObject> page = Store.page(mine, r.getInt("page", 1), r.getInt("pagecount", 12));
        return ok(page.isEmpty() ? null : Store.array(page));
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
