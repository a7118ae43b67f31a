// Backend stand-in: rebate applications (search, submit, records, status query), game trials
// (list, sign-up, proof with pictures) and new-game reservations.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class RewardApi extends Api {
    private int nextId = 1;
    /** Trial sign-ups by username, then tid: ttid, status_v, servername, role_id, pics, addtime. */
    private final Map<String, Map<String, JsonObject>> trials = new HashMap<>();
    /** Reserved gameids by username. */
    private final Map<String, Set<String>> reservations = new HashMap<>();

    public RewardApi(Store store) {
        super(store);
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("gamelist_fanli", this::rebateSearch);
        handlers.put("jianglishenqing_tijiao_v2", this::apply);
        handlers.put("jianglishenqing_list_v2", this::applications);
        handlers.put("jianglishenqing_fankuitijiao", this::statusQuery);
        handlers.put("trial_list", this::trialList);
        handlers.put("trial_info", this::trialInfo);
        handlers.put("add_trial_task", this::trialSignUp);
        handlers.put("user_trial_list", this::myTrials);
        handlers.put("get_trial_reward", this::trialProof);
        handlers.put("gamelist_new", this::newGames);
        handlers.put("reservation_game", this::reserve);
        // Tasks, score and invites of the same area.
        new TaskApi(store).register(handlers);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Games with a rebate offer whose name holds word_v (all without a word), one page. */
    private JsonObject rebateSearch(Req r) {
        String word = r.get("word_v").toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject offer : store.list("rebate_games")) {
            JsonObject g = store.withGame(offer);
            if (!Store.str(g, "gamename").toLowerCase().contains(word)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"gameid", "gamename", "gameicon", "game_type", "fl_zuigaobili", "fl_zuidijine"}) {
                o.addProperty(k, Store.str(g, k));
            }
            o.addProperty("type", 3);
            out.add(o);
        }
        return ok(Store.array(Store.page(out, r.getInt("page", 1), r.getInt("pagecount", 12))));
    }

    /**
     * A rebate application for one recharge day: server and role name are required, the amount may
     * not exceed that day's recharge, and a day is applied for once.
     */
    private JsonObject apply(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        String gameid = r.get("gameid");
        String day = r.get("day");
        JsonObject recharge = u.recharges.stream()
                .filter(x -> Store.str(x, "gameid").equals(gameid) && Store.str(x, "day").equals(day)).findFirst().orElse(null);
        if (recharge == null) return fail("No recharge of this game on " + day);
        if (WelfareApi.applied(u, gameid, day)) return fail("You have already applied for this recharge");
        if (r.get("youxiqufu").trim().isEmpty()) return fail("Please enter the game server");
        if (r.get("jueseming").trim().isEmpty()) return fail("Please enter the role name");
        double total;
        try {
            total = Double.parseDouble(r.get("total"));
        } catch (NumberFormatException e) {
            return fail("Please enter the amount");
        }
        if (total <= 0 || total > Double.parseDouble(Store.str(recharge, "total"))) {
            return fail("The amount may not exceed " + Store.str(recharge, "total"));
        }
        JsonObject game = store.game(gameid);
        String note = r.get("user_beizhu");
        if (r.get("base64field").equals("user_beizhu")) note = new String(Base64.getDecoder().decode(note), StandardCharsets.UTF_8);
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(nextId++));
        a.addProperty("username", r.get("xh_username").isEmpty() ? u.username : r.get("xh_username"));
        a.addProperty("username_appshow", u.nickname.isEmpty() ? u.username : u.nickname);
        a.addProperty("addtime", String.valueOf(now()));
        a.addProperty("gameid", gameid);
        a.addProperty("gamename", Store.str(game, "gamename"));
        a.addProperty("game_type", Store.str(game, "game_type"));
        a.addProperty("youxiqufu", r.get("youxiqufu"));
        a.addProperty("jueseming", r.get("jueseming"));
        a.addProperty("jueseid", r.get("jueseid"));
        a.addProperty("fl_jiaoseid", r.get("jueseid"));
        a.addProperty("chongzhijine", r.get("total"));
        a.addProperty("chongzhiriqi", day);
        a.addProperty("user_beizhu", note);
        a.addProperty("goods_reward", r.get("goods_reward"));
        a.addProperty("type", "1");
        a.addProperty("typename", "Recharge rebate");
        a.addProperty("fankui_type", "");
        a.addProperty("fankui_email", "");
        a.addProperty("fankui_shuoming", "");
        a.addProperty("dahuishuoming", "");
        a.addProperty("add_app", "app");
        u.applications.add(a);
        JsonObject data = new JsonObject();
        data.addProperty("id", Store.str(a, "id"));
        return ok(data);
    }

    /** With id: that application; without: the user's applications of the game types (1_2_3_4), newest first. */
    private JsonObject applications(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        if (!r.get("id").isEmpty()) {
            JsonObject a = application(u, r.get("id"));
            return a == null ? fail("No such application") : ok(a);
        }
        List<String> types = Arrays.asList(r.get("game_type").split("_"));
        List<JsonObject> out = u.applications.stream()
                .filter(a -> r.get("game_type").isEmpty() || types.contains(Store.str(a, "game_type")))
                .collect(Collectors.toList());
        java.util.Collections.reverse(out);
        return ok(Store.array(out));
    }

    private static JsonObject application(Store.User u, String id) {
        return u.applications.stream().filter(a -> Store.str(a, "id").equals(id)).findFirst().orElse(null);
    }

    /** A status query on an application: its description and e-mail are kept and it goes to "checking" (2). */
    private JsonObject statusQuery(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonObject a = application(u, r.get("id"));
        if (a == null) return fail("No such application");
        if (r.get("fankui_shuoming").trim().isEmpty() || !r.get("fankui_email").contains("@")) {
            return fail("Please describe the problem and give your e-mail");
        }
        a.addProperty("fankui_type", "2");
        a.addProperty("fankui_shuoming", r.get("fankui_shuoming"));
        a.addProperty("fankui_email", r.get("fankui_email"));
        return ok("Submitted");
    }

    /** A trial with its game, times and the asking user's sign-up (is_trial, ttid, status_v). */
    private JsonObject trial(JsonObject t, Store.User u) {
        JsonObject o = store.withGame(t);
        o.addProperty("title", Store.str(t, "titl"));
        o.addProperty("server_desc", Store.str(t, "server_des"));
        o.addProperty("begintime", String.valueOf(store.startTime));
        o.addProperty("endtime", String.valueOf(store.startTime + t.get("end_days").getAsLong() * 86400));
        long signed = trials.values().stream().filter(m -> m.containsKey(Store.str(t, "tid"))).count();
        o.addProperty("user_count", String.valueOf(Integer.parseInt(Store.str(t, "user_count")) + signed));
        JsonObject mine = u == null ? null : trials.getOrDefault(u.username, new HashMap<>()).get(Store.str(t, "tid"));
        o.addProperty("is_trial", mine == null ? "0" : "1");
        o.addProperty("ttid", mine == null ? "" : Store.str(mine, "ttid"));
        o.addProperty("status_v", mine == null ? "0" : Store.str(mine, "status_v"));
        o.addProperty("is_reward", mine != null && Store.str(mine, "status_v").equals("2") ? "1" : "0");
        return o;
    }

    private JsonObject findTrial(String tid) {
        return store.list("trials").stream().filter(t -> Store.str(t, "tid").equals(tid)).findFirst().orElse(null);
    }

    /** One page of trials; list_reward names the players who have handed in a proof. */
    private JsonObject trialList(Req r) {
        Store.User u = store.user(r);
        List<JsonObject> list = store.list("trials").stream().map(t -> trial(t, u)).collect(Collectors.toList());
        JsonArray players = new JsonArray();
        for (Store.User p : store.users.values()) {
            if (trials.getOrDefault(p.username, new HashMap<>()).values().stream().anyMatch(s -> !Store.str(s, "status_v").equals("0"))) {
                JsonObject o = new JsonObject();
                o.addProperty("nickname", p.nickname.isEmpty() ? p.username : p.nickname);
                players.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", Store.array(Store.page(list, r.getInt("page", 1), r.getInt("pagecount", 12))));
        o.add("list_reward", players);
        return ok(o);
    }

    private JsonObject trialInfo(Req r) {
        JsonObject t = findTrial(r.get("tid"));
        if (t == null) return fail("No such trial");
        JsonObject info = trial(t, store.user(r));
        JsonArray pics = new JsonArray();
        for (String k : new String[]{"pic1", "pic2", "pic3"}) if (!Store.str(t, k).isEmpty()) pics.add(Store.str(t, k));
        info.add("pic", pics);
        JsonObject o = new JsonObject();
        o.add("info", info);
        return ok(o);
    }

    /** Signs the user up for a trial while it runs; answers the task id (ttid). */
    private JsonObject trialSignUp(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonObject t = findTrial(r.get("tid"));
        if (t == null) return fail("No such trial");
        if (now() > store.startTime + t.get("end_days").getAsLong() * 86400) return fail("This trial has ended");
        Map<String, JsonObject> mine = trials.computeIfAbsent(u.username, k -> new LinkedHashMap<>());
        if (mine.containsKey(r.get("tid"))) return fail("You have already signed up");
        JsonObject s = new JsonObject();
        s.addProperty("ttid", "t" + nextId++);
        s.addProperty("status_v", "0");
        s.addProperty("addtime", String.valueOf(now()));
        mine.put(r.get("tid"), s);
        JsonObject o = new JsonObject();
        o.addProperty("ttid", Store.str(s, "ttid"));
        return ok(o);
    }

    private JsonObject myTrials(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : trials.getOrDefault(u.username, new HashMap<>()).entrySet()) {
            JsonObject o = trial(findTrial(e.getKey()), u);
            for (String k : new String[]{"servername", "role_id", "addtime"}) o.addProperty(k, Store.str(e.getValue(), k));
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", Store.array(Store.page(out, r.getInt("page", 1), r.getInt("pagecount", 12))));
        return ok(o);
    }

    /** The proof of a signed-up trial: role, server and 1 to 3 screenshots, handed in once; the reward is then pending (1). */
    private JsonObject trialProof(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonObject s = trials.getOrDefault(u.username, new HashMap<>()).values().stream()
                .filter(x -> Store.str(x, "ttid").equals(r.get("ttid"))).findFirst().orElse(null);
        if (s == null) return fail("Please sign up for the trial first");
        if (!Store.str(s, "status_v").equals("0")) return fail("The proof was already handed in");
        if (r.get("role_id").trim().isEmpty() || r.get("servername").trim().isEmpty()) return fail("Please enter the role and the server");
        int pics = 0;
        for (String k : new String[]{"upload_pic1", "upload_pic2", "upload_pic3"}) if (r.files.containsKey(k) && r.files.get(k).length > 0) pics++;
        if (pics == 0) return fail("Please add at least one screenshot");
        s.addProperty("status_v", "1");
        s.addProperty("servername", r.get("servername"));
        s.addProperty("role_id", r.get("role_id"));
        s.addProperty("pics", pics);
        return ok("Submitted");
    }

    /** Games coming soon with their online time, reservation count and whether the user booked them. */
    private JsonObject newGames(Req r) {
        Store.User u = store.user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.list("new_games")) {
            JsonObject o = store.withGame(n);
            String id = Store.str(n, "gameid");
            long booked = reservations.values().stream().filter(s -> s.contains(id)).count();
            o.addProperty("game_online_time", String.valueOf(store.startTime + n.get("online_days").getAsLong() * 86400));
            o.addProperty("reservation_count", String.valueOf(Integer.parseInt(Store.str(n, "reservation_count")) + booked));
            o.addProperty("is_reservation", u != null && reservations.getOrDefault(u.username, new HashSet<>()).contains(id) ? "1" : "0");
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", Store.array(Store.page(out, r.getInt("page", 1), r.getInt("pagecount", 12))));
        return ok(o);
    }

    /** status_v 1 books a coming game, 2 cancels the booking. */
    private JsonObject reserve(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        String id = r.get("gameid");
        if (store.list("new_games").stream().noneMatch(n -> Store.str(n, "gameid").equals(id))) return fail("This game cannot be booked");
        Set<String> mine = reservations.computeIfAbsent(u.username, k -> new HashSet<>());
        if (r.get("status_v").equals("1")) {
            if (!mine.add(id)) return fail("You have already booked this game");
        } else if (!mine.remove(id)) {
            return fail("You have not booked this game");
        }
        return ok("ok");
    }
}
