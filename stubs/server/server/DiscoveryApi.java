// Backend stand-in: the discovery tab (ranking, server-opening schedule, activities and notices), game
// categories, collections and activity articles.
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DiscoveryApi extends Api {

    public DiscoveryApi(Store store) {
        super(store);
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("gameranking", this::ranking);
        handlers.put("serverlist", this::serverList);
        handlers.put("huodong_piclist", r -> news(r, "huodong"));
        handlers.put("gonggao_list", r -> news(r, "gonggao"));
        handlers.put("huodong_info", this::newsInfo);
        handlers.put("genre_list", r -> ok(store.data.getAsJsonArray("genres")));
        handlers.put("game_container", this::collection);
    }

    /** All games by hotness and by newest online time. */
    private JsonObject ranking(Req r) {
        List<JsonObject> hot = store.list("games");
        hot.sort(Comparator.comparingInt((JsonObject g) -> g.get("hot").getAsInt()).reversed());
        List<JsonObject> fresh = store.list("games");
        fresh.sort(Comparator.comparingLong((JsonObject g) -> Long.parseLong(Store.str(g, "online_time"))).reversed());
        JsonObject o = new JsonObject();
        o.add("hotlist", store.games(hot));
        o.add("newlist", store.games(fresh));
        return ok(o);
    }

    /**
     * Server openings of one game_type on day dt (today, tomorrow, lishi = before today), one page;
     * an opening's day counts from the day of the request.
     */
    private JsonObject serverList(Req r) {
        LocalDate today = LocalDate.now();
        String dt = r.get("dt").isEmpty() ? "today" : r.get("dt");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : store.list("openings")) {
            JsonObject o = store.withGame(s);
            int days = s.get("days").getAsInt();
            boolean match = dt.equals("lishi") ? days < 0 : days == (dt.equals("tomorrow") ? 1 : 0);
            if (!match || !Store.str(o, "game_type").equals(r.get("game_type"))) continue;
            long begin = today.plusDays(days).atTime(LocalTime.parse(Store.str(s, "at"))).atZone(ZoneId.systemDefault()).toEpochSecond();
            o.addProperty("begintime", String.valueOf(begin));
            // This list's bean reads the discount as a whole number.
            o.addProperty("discount", (int) Float.parseFloat(Store.str(o, "discount")));
            list.add(o);
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(o -> Long.parseLong(Store.str(o, "begintime")));
        list.sort(dt.equals("lishi") ? byTime.reversed() : byTime);
        return ok(Store.array(Store.page(list, r.getInt("page", 1), r.getInt("pagecount", 12))));
    }

    /** One page of the news of one kind, newest first, with the game's icon. */
    private JsonObject news(Req r, String kind) {
        List<JsonObject> list = store.list("news").stream().filter(n -> Store.str(n, "kind").equals(kind))
                .sorted(Comparator.comparingLong((JsonObject n) -> Long.parseLong(Store.str(n, "fabutime"))).reversed())
                .map(this::article).collect(Collectors.toList());
        return ok(Store.array(Store.page(list, r.getInt("page", 1), r.getInt("pagecount", 12))));
    }

    private JsonObject newsInfo(Req r) {
        for (JsonObject n : store.list("news")) {
            if (Store.str(n, "id").equals(r.get("id"))) return ok(article(n));
        }
        return fail("This activity does not exist");
    }

    /** A news item as ActivitiesInfoBean reads it: its page, and its game's fields (gameid 0 = none). */
    private JsonObject article(JsonObject n) {
        JsonObject o = n.deepCopy();
        JsonObject pages = store.data.getAsJsonObject("event_pages");
        if (pages != null && pages.has(Store.str(n, "id"))) o.add("url", pages.get(Store.str(n, "id")));
        JsonObject g = store.game(Store.str(n, "gameid"));
        o.addProperty("gameid", g == null ? "0" : Store.str(g, "gameid"));
        o.addProperty("icon", g == null ? Store.str(n, "pic") : Store.str(g, "gameicon"));
        if (g != null) {
            for (String key : new String[]{"gamename", "gameicon", "genre_name", "apksize", "payrate"}) o.add(key, g.get(key));
        }
        return o;
    }

    /** A collection with its games, in the collection's order. */
    private JsonObject collection(Req r) {
        for (JsonObject c : store.list("collections")) {
            if (!Store.str(c, "id").equals(r.get("id"))) continue;
            JsonObject o = c.deepCopy();
            List<JsonObject> games = new ArrayList<>();
            c.getAsJsonArray("gameids").forEach(id -> games.add(store.game(id.getAsString())));
            o.remove("gameids");
            o.add("list", store.games(games));
            return ok(o);
        }
        return fail("This collection does not exist");
    }
}
