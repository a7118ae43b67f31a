// Backend stand-in: daily sign-in, the task centre, the score mall (goods, exchange, gift codes,
// score log), the strategy-page task pop-ups and friend invites.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves sign-in, task, score-mall, gift-code, strategy pop-up and invite requests. Goods, tasks,
 * codes and invites are read from Store's data, while sign-in days, claimed-reward keys and
 * exchanges are held only in this object's maps and start empty. A task's status is worked out
 * afresh on each request from that state. Claiming a reward adds a key to done, so the same reward
 * is refused the next time.
 */
public class TaskApi extends Api {
    /** Days (yyyy-MM-dd) each user signed in on. */
    private final Map<String, Set<String>> signs = new HashMap<>();
    /** Claimed rewards by username: "task:<tid>:<day>" (daily) or "task:<tid>" (newbie), "code:<code>", "pop:<id>", "invite:<id>". */
    private final Map<String, Set<String>> done = new HashMap<>();
    /** Exchanges by username and coupon_id, with the day of each. */
    private final Map<String, List<String[]>> exchanges = new HashMap<>();

    public TaskApi(Store store) {
        super(store);
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("sign_do", this::sign);
        handlers.put("task_page", this::taskPage);
        handlers.put("get_task_reward", this::taskReward);
        handlers.put("intergral_good", this::goods);
        handlers.put("intergral_change", this::exchange);
        handlers.put("activation_code", this::redeem);
        handlers.put("intergral_log", this::scoreLog);
        handlers.put("task_pop", this::popTasks);
        handlers.put("task_pop_do", this::popTaskDo);
        handlers.put("invite_task", this::inviteTask);
        handlers.put("invite_list", this::inviteList);
        handlers.put("invite_task_do", this::inviteTaskDo);
        handlers.put("invite_data_v2", this::inviteData);
    }

    private static String today(int plusDays) {
        return Store.day(System.currentTimeMillis() / 1000 + plusDays * 86400L);
    }

    private Set<String> done(Store.User u) {
        return done.computeIfAbsent(u.username, k -> new HashSet<>());
    }

    private Set<String> signs(Store.User u) {
        return signs.computeIfAbsent(u.username, k -> new HashSet<>());
    }

    /** Days signed in a row up to today (or up to yesterday when today is not signed yet). */
    private int streak(Store.User u) {
        int n = 0;
        int from = signs(u).contains(today(0)) ? 0 : -1;
        while (signs(u).contains(today(from - n))) n++;
        return n;
    }

    /** The points of the n-th day of a streak (the list repeats weekly). */
    private int signPoints(int n) {
        JsonArray points = store.data.getAsJsonObject("sign").getAsJsonArray("points");
        return points.get((n - 1) % points.size()).getAsInt();
    }

    /** Signs in for today, once a day; the streak's points go to the score. */
    private JsonObject sign(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        if (!signs(u).add(today(0))) return fail("You have already signed in today");
        int n = streak(u);
        store.addScore(u, signPoints(n), "Daily sign-in");
        JsonObject o = new JsonObject();
        o.addProperty("continued_days", String.valueOf(n));
        o.addProperty("intergral_num", String.valueOf(signPoints(n)));
        o.addProperty("intergral_next", String.valueOf(signPoints(n + 1)));
        o.addProperty("coupon_intro", Store.str(store.data.getAsJsonObject("sign"), "coupon_intro"));
        return ok(o);
    }

    /** 0 not done, 1 done and not claimed, 10 claimed. */
    private String status(Store.User u, JsonObject task) {
        String tid = Store.str(task, "tid");
        boolean daily = Store.str(task, "task_type").equals("dt");
        if (done(u).contains(daily ? "task:" + tid + ":" + today(0) : "task:" + tid)) return "10";
        boolean finished;
        switch (Store.str(task, "rule")) {
            case "sign": finished = signs(u).contains(today(0)); break;
            case "recharge": finished = u.recharges.stream().anyMatch(x -> Store.str(x, "day").equals(today(0))); break;
            case "exchange": finished = exchanges.getOrDefault(u.username, new ArrayList<>()).stream().anyMatch(x -> x[1].equals(today(0))); break;
            case "nickname": finished = !u.nickname.isEmpty(); break;
            case "icon": finished = !u.icon.isEmpty(); break;
            case "email": finished = !u.email.isEmpty(); break;
            default: finished = false;
        }
        return finished ? "1" : "0";
    }

    private JsonArray tasks(Store.User u, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject t : store.list("tasks")) {
            if (!Store.str(t, "task_type").equals(type)) continue;
            JsonObject o = t.deepCopy();
            o.remove("rule");
            o.addProperty("status", status(u, t));
            out.add(o);
        }
        return out;
    }

    /** The sign-in strip (this week around today), the daily and newbie tasks, a recommended game. */
    private JsonObject taskPage(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        int n = streak(u);
        // The streak number today's sign-in has (or had).
        int todayN = signs(u).contains(today(0)) ? n : n + 1;
        JsonArray days = new JsonArray();
        for (int i = -3; i <= 3; i++) {
            String day = today(i);
            JsonObject d = new JsonObject();
            d.addProperty("day_time", day.substring(5, 7) + day.substring(8, 10));
            d.addProperty("is_sign", signs(u).contains(day) ? "1" : "0");
            d.addProperty("is_today", i == 0 ? "1" : i == 1 ? "2" : "0");
            d.addProperty("intergral", String.valueOf(signPoints(Math.max(1, todayN + i))));
            days.add(d);
        }
        JsonObject sign = new JsonObject();
        sign.addProperty("continued_days", String.valueOf(n));
        sign.addProperty("signed_days", String.valueOf(signs(u).size()));
        sign.addProperty("sign_intergral", String.valueOf(signPoints(Math.max(1, n))));
        sign.addProperty("intergral", String.valueOf(u.intergral));
        sign.add("sign_list", days);
        JsonObject o = new JsonObject();
        o.add("sign_arr", sign);
        o.add("task_dt", tasks(u, "dt"));
        o.add("task_nt", tasks(u, "nt"));
        o.addProperty("recommend_gameid", Store.str(store.data.getAsJsonObject("sign"), "recommend_gameid"));
        return ok(o);
    }

    /** Claims a finished task's points once (daily tasks once a day). */
    private JsonObject taskReward(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonObject task = store.list("tasks").stream().filter(t -> Store.str(t, "tid").equals(r.get("task_id"))).findFirst().orElse(null);
        if (task == null) return fail("No such task");
        String status = status(u, task);
        if (status.equals("10")) return fail("This reward was already claimed");
        if (status.equals("0")) return fail("Please finish the task first");
        boolean daily = Store.str(task, "task_type").equals("dt");
        done(u).add(daily ? "task:" + Store.str(task, "tid") + ":" + today(0) : "task:" + Store.str(task, "tid"));
        store.addScore(u, Integer.parseInt(Store.str(task, "reward_intergral")), Store.str(task, "task_name"));
        return ok("Claimed");
    }

    private JsonObject goods(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonArray list = new JsonArray();
        for (JsonObject g : store.list("score_goods")) {
            JsonObject o = g.deepCopy();
            o.addProperty("get_count", String.valueOf(exchanges.values().stream().flatMap(List::stream)
                    .filter(x -> x[0].equals(Store.str(g, "coupon_id"))).count()));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return ok(o);
    }

    /** Exchanges points for a coupon: refused when the score is too low or the user's limit is reached. */
    private JsonObject exchange(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonObject g = store.list("score_goods").stream().filter(x -> Store.str(x, "coupon_id").equals(r.get("coupon_id"))).findFirst().orElse(null);
        if (g == null) return fail("No such goods");
        int cost = Integer.parseInt(Store.str(g, "intergral"));
        List<String[]> mine = exchanges.computeIfAbsent(u.username, k -> new ArrayList<>());
        int limit = Integer.parseInt(Store.str(g, "user_limit_count"));
        if (limit > 0 && mine.stream().filter(x -> x[0].equals(Store.str(g, "coupon_id"))).count() >= limit) {
            return fail("You have reached the exchange limit of this coupon");
        }
        if (u.intergral < cost) return fail("Not enough points");
        mine.add(new String[]{Store.str(g, "coupon_id"), today(0)});
        store.addScore(u, -cost, "Exchange: " + Store.str(g, "coupon_name"));
        JsonObject c = new JsonObject();
        c.addProperty("coupon_desc", Store.str(g, "coupon_name"));
        c.addProperty("gameid", Store.str(g, "gameid"));
        c.addProperty("gamename", Store.str(g, "range"));
        c.addProperty("pft", Store.str(g, "amount"));
        u.coupons.add(c);
        return ok("Exchanged");
    }

    /** Redeems a gift code's points, each code once per user. */
    private JsonObject redeem(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        String code = r.get("code_str").trim().toUpperCase();
        JsonObject c = store.list("gift_codes").stream().filter(x -> Store.str(x, "code").equals(code)).findFirst().orElse(null);
        if (c == null) return fail("This gift code is not valid");
        if (!done(u).add("code:" + code)) return fail("You have already used this gift code");
        store.addScore(u, Integer.parseInt(Store.str(c, "intergral")), "Gift code " + code);
        return ok("Redeemed");
    }

    /** The user's score income (or spending with cost_intergral=1), newest first, one page. */
    private JsonObject scoreLog(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        boolean spend = r.get("cost_intergral").equals("1");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : u.scoreLog) if (Store.str(e, "amount").startsWith("-") == spend) list.add(e);
        Collections.reverse(list);
        JsonObject o = new JsonObject();
        o.add("list", Store.array(Store.page(list, r.getInt("page", 1), r.getInt("pagecount", 15))));
        return ok(o);
    }

    /** Which of the strategy page's four read-and-earn tasks ("1".."4") the user has claimed (1). */
    private JsonObject popTasks(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonObject o = new JsonObject();
        for (int i = 1; i <= 4; i++) o.addProperty(String.valueOf(i), done(u).contains("pop:" + i) ? 1 : 0);
        return ok(o);
    }

    private JsonObject popTaskDo(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        int id = r.getInt("task_id", 0);
        if (id < 1 || id > 4) return fail("No such task");
        if (!done(u).add("pop:" + id)) return fail("This reward was already claimed");
        store.addScore(u, store.data.get("task_pop_points").getAsInt(), "Save-money strategy " + id);
        return ok("Claimed");
    }

    /** The friends the user invited (from the data file). */
    private List<JsonObject> friends(Store.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.list("invites")) if (Store.str(f, "inviter").equals(u.username)) out.add(f);
        return out;
    }

    /** The invite count needed for each reward tier (task 1..5). */
    private static final int[] TIERS = {1, 3, 5, 8, 10};

    /** Invites so far (count), those who recharged (success_invite), the claimed tiers and the partner sign-up link. */
    private JsonObject inviteTask(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonArray claimed = new JsonArray();
        for (int i = 1; i <= TIERS.length; i++) {
            if (done(u).contains("invite:" + i)) {
                JsonObject t = new JsonObject();
                t.addProperty("task_id", String.valueOf(i));
                t.addProperty("index_v", String.valueOf(i));
                claimed.add(t);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", friends(u).size());
        o.addProperty("success_invite", friends(u).stream().filter(f -> f.get("recharged").getAsBoolean()).count());
        o.add("list", claimed);
        o.addProperty("reg_url", Store.str(store.data.getAsJsonObject("invite_info"), "partner_url") + "?vid=" + u.uid);
        return ok(o);
    }

    private JsonObject inviteList(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonArray list = new JsonArray();
        for (JsonObject f : friends(u)) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", Store.str(f, "uid"));
            o.addProperty("username", Store.str(f, "username"));
            o.addProperty("nickname", Store.str(f, "nickname"));
            o.addProperty("pic_path", "");
            o.addProperty("lastlogintime", store.startTime - f.get("days_since_login").getAsLong() * 86400);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("time_v", 604800);
        return ok(o);
    }

    /** Claims an invite tier once it is reached: task_id times 1000 points. */
    private JsonObject inviteTaskDo(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        int id = r.getInt("task_id", 0);
        if (id < 1 || id > TIERS.length) return fail("No such reward");
        if (friends(u).size() < TIERS[id - 1]) return fail("Invite " + TIERS[id - 1] + " friends to claim this reward");
        if (!done(u).add("invite:" + id)) return fail("This reward was already claimed");
        store.addScore(u, id * 1000, "Invite reward " + id);
        return ok("Claimed");
    }

    /** The share text and the user's own invite link. */
    private JsonObject inviteData(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        JsonObject info = store.data.getAsJsonObject("invite_info").deepCopy();
        String url = Store.str(info, "url") + "?vid=" + u.uid + "&tgid=" + u.tgid;
        info.remove("partner_url");
        info.addProperty("url", url);
        info.addProperty("url_2", url);
        JsonObject o = new JsonObject();
        o.add("invite_info", info);
        return ok(o);
    }
}
