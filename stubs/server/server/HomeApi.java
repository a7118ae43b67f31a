// Backend stand-in: home feeds, game lists and search.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HomeApi extends Api {
    /** Page size of the typed home tabs, the same as gamelist_v4's pagecount there. */
    private static final int HOME_PAGE = 10;

    public HomeApi(Store store) {
        super(store);
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("index_page", this::indexPage);
        handlers.put("index_page_game", this::indexPageGame);
        handlers.put("gamelist_v4", this::gameList);
        handlers.put("search_all", this::search);
    }

    /** Games of one type ("0" or "" = all). */
    private List<JsonObject> games(String type) {
        return store.list("games").stream()
                .filter(g -> type.isEmpty() || type.equals("0") || Store.str(g, "game_type").equals(type))
                .collect(Collectors.toList());
    }

    private static List<JsonObject> sorted(List<JsonObject> list, String order) {
        List<JsonObject> out = new ArrayList<>(list);
        if (order.equals("hot")) out.sort(Comparator.comparingInt((JsonObject g) -> g.get("hot").getAsInt()).reversed());
        if (order.equals("newest") || order.equals("new")) out.sort(Comparator.comparingLong((JsonObject g) -> Long.parseLong(Store.str(g, "online_time"))).reversed());
        return out;
    }

    private List<JsonObject> topList(String type, String order) {
        return Store.page(sorted(games(type), order), 1, store.data.get("index_count").getAsInt());
    }

    private JsonArray top(String type, String order) {
        return store.games(topList(type, order));
    }

    /** Entries of a data.json list meant for one tab. */
    private JsonArray forTab(String name, String type) {
        return Store.array(store.list(name).stream().filter(o -> Store.str(o, "game_type").equals(type)).collect(Collectors.toList()));
    }

    /** The first trial of the tab's type (any type on Recommend), as TrialGameBean reads it. */
    private JsonObject trial(String type) {
        for (JsonObject t : store.list("trials")) {
            JsonObject o = store.withGame(t);
            if (type.equals("0") || Store.str(o, "game_type").equals(type)) {
                o.addProperty("begintime", String.valueOf(store.startTime));
                o.addProperty("endtime", String.valueOf(store.startTime + t.get("end_days").getAsLong() * 86400));
                return o;
            }
        }
        return null;
    }

    /** Recommend tab: weekly hot (with collection rows) and newest, a few of each type, banners, notices, adverts. */
    private JsonObject indexPage(Req r) {
        JsonObject o = new JsonObject();
        List<JsonObject> hot = topList("0", "hot");
        for (JsonObject c : store.list("collections")) {
            JsonObject row = c.deepCopy();
            row.remove("gameids");
            row.addProperty("index_tutui", "2");
            hot.add(Math.min(c.get("position").getAsInt(), hot.size()), row);
        }
        o.add("meizhouremen", store.games(hot));
        o.add("zuixinshangjia", top("0", "newest"));
        o.add("bt_hot", top("1", "hot"));
        o.add("bt_new", top("1", "newest"));
        o.add("zk_hot", top("2", "hot"));
        o.add("zk_new", top("2", "newest"));
        o.add("h5_hot", top("3", "hot"));
        o.add("h5_new", top("3", "newest"));
        o.add("chapingguanggao", store.data.getAsJsonArray("adverts"));
        o.add("lunbotu", forTab("banners", "0"));
        o.add("gonggao_bt", forTab("notices", "0"));
        o.add("info_trial", trial("0"));
        return ok(o);
    }

    /** A typed tab (game_type 1-4): first page of hot and newest, its banners and notices. */
    private JsonObject indexPageGame(Req r) {
        String type = r.get("game_type");
        JsonObject o = new JsonObject();
        o.add("hot_list", store.games(Store.page(sorted(games(type), "hot"), 1, HOME_PAGE)));
        o.add("new_list", store.games(Store.page(sorted(games(type), "newest"), 1, HOME_PAGE)));
        o.add("lunbotu", forTab("banners", type));
        o.add("gonggao_bt", forTab("notices", type));
        o.add("info_trial", trial(type));
        return ok(o);
    }

    /**
     * One page of games filtered by game_type, genre_id and has_hd (games with an activity), in
     * order hot or newest (or new); page 1 also carries the featured games (need_jinpin unless no_jinpin).
     */
    private JsonObject gameList(Req r) {
        List<JsonObject> list = games(r.get("game_type"));
        if (!r.get("genre_id").isEmpty()) {
            list.removeIf(g -> !Store.str(g, "genre").equals(r.get("genre_id")));
        }
        if (r.get("has_hd").equals("1")) {
            List<String> withHd = store.list("news").stream().filter(n -> Store.str(n, "kind").equals("huodong"))
                    .map(n -> Store.str(n, "gameid")).collect(Collectors.toList());
            list.removeIf(g -> !withHd.contains(Store.str(g, "gameid")));
        }
        int page = r.getInt("page", 1);
        JsonObject o = new JsonObject();
        List<JsonObject> games = Store.page(sorted(list, r.get("order")), page, r.getInt("pagecount", HOME_PAGE));
        // Past the last page the answer carries no list, which the home tabs read as the end.
        if (!games.isEmpty()) o.add("list", store.games(games));
        JsonArray jinpin = new JsonArray();
        if (page == 1 && r.get("need_jinpin").equals("1") && !r.get("no_jinpin").equals("1")) {
            list.stream().filter(g -> Store.str(g, "recommend").equals("1")).forEach(jinpin::add);
        }
        o.add("jinpin", jinpin);
        o.add("game_history", new JsonArray());
        return ok(o);
    }

    /**
     * search_type game / card / hd / server (or none): search_result holds the matches of word_v
     * (none without a word), gamelist the recommended games unless no_jinpin.
     */
    private JsonObject search(Req r) {
        String word = r.get("word_v").toLowerCase();
        List<JsonObject> matches = word.isEmpty() ? new ArrayList<>() : store.list("games").stream()
                .filter(g -> Store.str(g, "gamename").toLowerCase().contains(word)).collect(Collectors.toList());
        List<JsonObject> result = new ArrayList<>();
        switch (r.get("search_type")) {
            case "card":
                for (JsonObject g : matches) {
                    long n = store.list("cards").stream().filter(c -> Store.str(c, "gameid").equals(Store.str(g, "gameid"))).count();
                    if (n > 0) {
                        JsonObject o = g.deepCopy();
                        o.addProperty("card_num", String.valueOf(n));
                        result.add(o);
                    }
                }
                break;
            case "hd":
                for (JsonObject n : store.list("news")) {
                    JsonObject g = store.game(Store.str(n, "gameid"));
                    String text = (Store.str(n, "title") + " " + (g == null ? "" : Store.str(g, "gamename"))).toLowerCase();
                    if (Store.str(n, "kind").equals("huodong") && !word.isEmpty() && text.contains(word)) {
                        JsonObject o = n.deepCopy();
                        o.addProperty("gamename", g == null ? "" : Store.str(g, "gamename"));
                        o.addProperty("gameicon", g == null ? "" : Store.str(g, "gameicon"));
                        result.add(o);
                    }
                }
                break;
            case "server":
                for (JsonObject s : store.list("servers")) {
                    if (matches.stream().anyMatch(g -> Store.str(g, "gameid").equals(Store.str(s, "gameid")))) {
                        JsonObject o = store.withGame(s);
                        o.addProperty("begintime", String.valueOf(store.startTime + s.get("begin_hours").getAsLong() * 3600));
                        result.add(o);
                    }
                }
                break;
            default:
                result = matches;
        }
        JsonObject o = new JsonObject();
        JsonArray recommend = new JsonArray();
        if (!r.get("no_jinpin").equals("1")) {
            store.list("games").stream().filter(g -> Store.str(g, "recommend").equals("1")).forEach(recommend::add);
        }
        o.add("gamelist", recommend);
        o.add("search_result", Store.array(Store.page(result, r.getInt("page", 1), r.getInt("pagecount", 12))));
        return ok(o);
    }
}
