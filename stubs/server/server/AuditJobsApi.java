// Backend stand-in: the audit mode's jobs: game detail, favourites, reviews, replies,
// questions, customer service; codes, registration, passwords, phone, certification; listings, selling,
// orders and records. Content from data-audit.json; what users add or change is kept in the store's data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Unlike AuditApi, these handlers change state: favourites, reviews, replies, questions, users and
 * listings are added or edited in place in the store, and verification codes are kept in this
 * object.
 */
public class AuditJobsApi extends Api {

    /**
     * Runs once per instance; the dating, the empty favourites and the status change below all
     * alter the store's shared data.
     */
    public AuditJobsApi(Store store) {
        super(store);
        // Seeded items are dated relative to the server start.
        for (String name : new String[]{"audit_comments", "audit_replies", "audit_questions"}) {
            for (JsonObject o : store.list(name)) {
                // Dating runs here, before any handler, because the handlers sort and report by
                // the time field.
                dated(o);
                // Answers inside each question are dated the same way.
                if (o.has("answers")) for (JsonElement a : o.getAsJsonArray("answers")) dated(a.getAsJsonObject());
            }
        }
        // A fresh empty array replaces any audit_favorites in the data, so favourites start empty
        // with each instance.
        store.data.add("audit_favorites", new JsonArray());
        // data.json lists its on-sale listings as 2; the app reads 3 as on sale (2 is under review).
        for (JsonObject t : store.list("trades")) {
            // Without this change the AuditApi lists, which filter on ON_SALE, would show none of
            // the seeded listings.
            if (t.get("goods_status").getAsInt() == 2) t.addProperty("goods_status", ON_SALE);
        }
    }

    /** Listing states as the app reads them. */
    static final int ON_SALE = 3, PAYING = 4, OFF = -2, SOLD = 10;
    /** Codes sent, by purpose and phone ("is_check 1:13800000001"); the code is the phone's last six digits. */
    private final Map<String, String> codes = new HashMap<>();
    /**
     * Listings added here get ids 1000, 1001 and on, counted per instance.
     */
    private int nextGid = 1000;
    /**
     * Order ids are T1, T2 and on, one per payment rather than per listing.
     */
    private int nextOrder = 1;

    private void dated(JsonObject o) {
        // A stored time is kept; otherwise hours_ago 5 gives startTime − 18000.
        if (!o.has("time")) o.addProperty("time", store.startTime - o.get("hours_ago").getAsLong() * 3600);
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("gameinfo", this::gameInfo);
        handlers.put("game_favorite", r -> favorite(r, true));
        handlers.put("game_favorite_cancel", r -> favorite(r, false));
        handlers.put("comment_game_list", this::commentList);
        handlers.put("comment_add", this::commentAdd);
        handlers.put("comment_info", this::commentInfo);
        // Reply pages hold 10 by default, against 12 for the other lists.
        handlers.put("reply_list", r -> page(replies(r.get("cid")), r, 10));
        handlers.put("comment_reply_add", this::replyAdd);
        handlers.put("comment_game_question_list", this::questionList);
        handlers.put("comment_question_add", this::questionAdd);
        handlers.put("comment_question_info", this::questionInfo);
        // An unknown qid gives no question, so answers returns an empty list and the data is null.
        handlers.put("qas_answer_list", r -> page(answers(question(r.get("qid"))), r, 12));
        // The customer-service entry of the data is sent as it is.
        handlers.put("kefu_info", r -> ok(store.data.getAsJsonObject("audit_kefu")));
        handlers.put("get_code", this::getCode);
        handlers.put("mobile_register", this::mobileRegister);
        handlers.put("account_register", this::accountRegister);
        handlers.put("get_pwd", this::resetPassword);
        handlers.put("bound_mobile", this::boundMobile);
        handlers.put("cert_add", this::certify);
        // modify_pwd also exists in AccountApi; this one sits in the audit table, asks for the
        // bound phone and a code instead of the old password, and keeps the token.
        handlers.put("modify_pwd", this::modifyPassword);
        handlers.put("trade_goods_info", this::tradeInfo);
        // Only the seller can delist, from on sale or from status 1.
        handlers.put("trade_goods_off", r -> sellerChange(r, OFF, "Delisted", ON_SALE));
        handlers.put("trade_goods_del", this::tradeDelete);
        handlers.put("trade_goods_cancel", this::tradeCancel);
        handlers.put("trade_user_game", this::userGames);
        // The user's game accounts, of one game when gameid is given.
        handlers.put("trade_user_xhlist", r -> {
            Store.User u = store.user(r);
            return u == null ? noLogin() : ok(Store.array(accounts(u, r.get("gameid"))));
        });
        handlers.put("trade_get_code", this::tradeCode);
        handlers.put("trade_goods_add", this::tradeAdd);
        handlers.put("trade_goods_order", this::tradeOrder);
        handlers.put("trade_goods_pay", this::tradePay);
        handlers.put("trade_pay_cancel", this::payCancel);
    }

    /** The answer that makes the app log out and open its log-in page. */
    static JsonObject noLogin() {
        return reply("fail", "Please log in again", new JsonPrimitive("no_login"));
    }

    /** A list page: null data once the page is past the end. */
    static JsonObject page(List<JsonObject> list, Req r, int pageCount) {
        List<JsonObject> page = Store.page(list, r.getInt("page", 1), r.getInt("pagecount", pageCount));
        return ok(page.isEmpty() ? JsonNull.INSTANCE : Store.array(page));
    }

    /**
     * Content fields arrive as Base64 of UTF-8 text; input that is not valid Base64 makes the
     * decoder throw IllegalArgumentException.
     */
    static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private long now() {
        // Seconds since the epoch, the unit of every stored time here.
        return System.currentTimeMillis() / 1000;
    }

    /** The author as CommunityInfoVo reads it: a known user's nickname and icon, else the item's own. */
    private JsonObject community(JsonObject item) {
        Store.User u = store.users.get(Store.str(item, "username"));
        JsonObject o = new JsonObject();
        String nickname = u != null ? u.nickname : Store.str(item, "nickname");
        // A registered author shows their current nickname, falling back to the user name; an
        // unknown one shows the item's own nickname and no icon.
        o.addProperty("user_nickname", nickname.isEmpty() ? Store.str(item, "username") : nickname);
        o.addProperty("user_icon", u != null ? u.icon : "");
        return o;
    }

    private boolean favorited(String username, String gameid) {
        for (JsonObject f : store.list("audit_favorites")) {
            if (Store.str(f, "username").equals(username) && Store.str(f, "gameid").equals(gameid)) return true;
        }
        return false;
    }

    /** Everything the detail page reads about a game, with the asking user's favourite. */
    private JsonObject gameInfo(Req r) {
        JsonObject g = store.game(r.get("gameid"));
        if (g == null) return fail("This game does not exist");
        String id = Store.str(g, "gameid");
        Store.User u = store.user(r);
        JsonObject o = AuditApi.game(g);
        // top_labels is the same label array as game_labels.
        o.add("top_labels", o.get("game_labels"));
        o.addProperty("game_download_url", Store.str(g, "game_download"));
        o.addProperty("is_deny", 0);
        // Logged-out users always see 0.
        o.addProperty("is_favorite", u != null && favorited(u.username, id) ? 1 : 0);
        o.addProperty("game_description", Store.str(g, "game_intro"));
        JsonArray shots = new JsonArray();
        shots.add(Store.str(g, "pic"));
        o.add("screenshot", shots);
        JsonObject extra = new JsonObject();
        extra.addProperty("gameid", Integer.parseInt(id));
        extra.addProperty("client_package_name", Store.str(g, "packagename"));
        o.add("game_extra", extra);
        o.addProperty("comment_count", comments(id).size());
        // Players are counted as the number of favourites of this game.
        o.addProperty("play_user_count", store.list("audit_favorites").stream().filter(f -> Store.str(f, "gameid").equals(id)).count());
        List<JsonObject> questions = questions(id);
        o.addProperty("question_count", questions.size());
        // Every question needs an answers array; questionAdd gives new ones an empty one.
        o.addProperty("answer_count", questions.stream().mapToInt(q -> q.getAsJsonArray("answers").size()).sum());
        return ok(o);
    }

    private JsonObject favorite(Req r, boolean add) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        if (store.game(r.get("gameid")) == null) return fail("This game does not exist");
        JsonArray all = store.data.getAsJsonArray("audit_favorites");
        // Walking backwards lets remove(i) shift later entries without skipping any; every old
        // entry of this user and game goes, so repeats never leave duplicates and cancelling an
        // unfavourited game still succeeds.
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject f = all.get(i).getAsJsonObject();
            if (Store.str(f, "username").equals(u.username) && Store.str(f, "gameid").equals(r.get("gameid"))) all.remove(i);
        }
        if (add) {
            JsonObject f = new JsonObject();
            f.addProperty("username", u.username);
            f.addProperty("gameid", r.get("gameid"));
            all.add(f);
        }
        return ok(add ? "Added to favourites" : "Removed from favourites");
    }

    // ---- reviews and replies ----

    private List<JsonObject> comments(String gameid) {
        // Newest review first.
        return store.list("audit_comments").stream().filter(c -> Store.str(c, "gameid").equals(gameid))
                .sorted(Comparator.comparingLong((JsonObject c) -> c.get("time").getAsLong()).reversed())
                .collect(Collectors.toList());
    }

    private JsonObject comment(String cid) {
        return store.list("audit_comments").stream().filter(c -> Store.str(c, "cid").equals(cid)).findFirst().orElse(null);
    }

    /** Replies of a review, oldest first, as AuditReplyInfoVo reads them. */
    private List<JsonObject> replies(String cid) {
        List<JsonObject> all = store.list("audit_replies");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : all) {
            if (!Store.str(x, "cid").equals(cid)) continue;
            JsonObject o = new JsonObject();
            // cid must be numeric text, as it is parsed into each reply.
            o.addProperty("cid", Integer.parseInt(cid));
            o.addProperty("rid", Store.str(x, "rid"));
            o.addProperty("content", Store.str(x, "content"));
            o.addProperty("reply_time", x.get("time").getAsLong());
            o.add("community_info", community(x));
            // The target is looked up by rid among all replies; to_community_info is left out when
            // none matches.
            all.stream().filter(t -> Store.str(t, "rid").equals(Store.str(x, "to_rid"))).findFirst()
                    .ifPresent(t -> o.add("to_community_info", community(t)));
            out.add(o);
        }
        // Replies are gathered in data order, then sorted by time, oldest first.
        out.sort(Comparator.comparingLong(o -> o.get("reply_time").getAsLong()));
        return out;
    }

    /** A review as AuditCommentVo reads it, with its first replies (up to replyCount) when asked. */
    private JsonObject commentVo(JsonObject c, int replyCount) {
        JsonObject o = new JsonObject();
        JsonObject g = store.game(Store.str(c, "gameid"));
        for (String k : new String[]{"cid", "gameid", "content"}) o.addProperty(k, Store.str(c, k));
        o.addProperty("gamename", Store.str(g, "gamename"));
        o.addProperty("gameicon", Store.str(g, "gameicon"));
        o.addProperty("release_time", String.valueOf(c.get("time").getAsLong()));
        List<JsonObject> replies = replies(Store.str(c, "cid"));
        o.addProperty("reply_count", replies.size());
        // The first replyCount replies, oldest first, are included only when there are any.
        if (replyCount > 0 && !replies.isEmpty()) o.add("reply_list", Store.array(Store.page(replies, 1, replyCount)));
        JsonArray pics = new JsonArray();
        // Pictures are only counted: review cid 4 with pics 2 gets comment_4_1.png and
        // comment_4_2.png under filesUrl, with the same path for the large picture.
        for (int i = 1; i <= c.get("pics").getAsInt(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("pic_path", store.filesUrl + "/comment_" + Store.str(c, "cid") + "_" + i + ".png");
            p.addProperty("high_pic_path", p.get("pic_path").getAsString());
            pics.add(p);
        }
        o.add("pics", pics);
        o.add("community_info", community(c));
        return o;
    }

    private JsonObject commentList(Req r) {
        // The game's review list shows up to 3 replies per review when reply_list is 1; the review
        // detail shows up to 10.
        int replyCount = r.get("reply_list").equals("1") ? 3 : 0;
        return page(comments(r.get("gameid")).stream().map(c -> commentVo(c, replyCount)).collect(Collectors.toList()), r, 12);
    }

    /** A new review of a logged-in user with a bound phone; its pictures are counted from the upload. */
    private JsonObject commentAdd(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        // Reviews, unlike replies and questions, need a bound phone.
        if (u.mobile.isEmpty()) return fail("Please bind a phone first");
        if (store.game(r.get("gameid")) == null) return fail("This game does not exist");
        String content = decode(r.get("content")).trim();
        // The length counts characters after trimming: 14 fails, 15 passes.
        if (content.length() < 15) return fail("A review needs at least 15 characters");
        JsonObject c = new JsonObject();
        // The id is the list size plus one, so with 7 reviews the new one gets cid 8.
        c.addProperty("cid", String.valueOf(store.list("audit_comments").size() + 1));
        c.addProperty("gameid", r.get("gameid"));
        c.addProperty("username", u.username);
        c.addProperty("content", content);
        c.addProperty("time", now());
        // Only the number of upload_pic files is kept, not their bytes.
        c.addProperty("pics", (int) r.files.keySet().stream().filter(k -> k.startsWith("upload_pic")).count());
        store.data.getAsJsonArray("audit_comments").add(c);
        return ok("Review sent");
    }

    private JsonObject commentInfo(Req r) {
        JsonObject c = comment(r.get("cid"));
        if (c == null) return fail("This review does not exist");
        JsonObject o = commentVo(c, r.get("reply_list").equals("1") ? 10 : 0);
        // me_like is fixed at 0.
        o.addProperty("me_like", 0);
        return ok(o);
    }

    /** A reply to a review, or (rid) to one of its replies. */
    private JsonObject replyAdd(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        if (comment(r.get("cid")) == null) return fail("This review does not exist");
        String content = decode(r.get("content")).trim();
        if (content.isEmpty()) return fail("Please enter a reply");
        JsonObject x = new JsonObject();
        // The rid comes from the reply count the same way, 9 replies giving rid 10.
        x.addProperty("rid", String.valueOf(store.list("audit_replies").size() + 1));
        x.addProperty("cid", r.get("cid"));
        x.addProperty("username", u.username);
        // to_rid is kept only when replying to a reply; replies shows that reply's author as
        // to_community_info.
        if (!r.get("rid").isEmpty()) x.addProperty("to_rid", r.get("rid"));
        x.addProperty("content", content);
        x.addProperty("time", now());
        store.data.getAsJsonArray("audit_replies").add(x);
        return ok("Reply sent");
    }

    // ---- questions and answers ----

    private List<JsonObject> questions(String gameid) {
        return store.list("audit_questions").stream().filter(q -> Store.str(q, "gameid").equals(gameid))
                .sorted(Comparator.comparingLong((JsonObject q) -> q.get("time").getAsLong()).reversed())
                .collect(Collectors.toList());
    }

    private JsonObject question(String qid) {
        return store.list("audit_questions").stream().filter(q -> Store.str(q, "qid").equals(qid)).findFirst().orElse(null);
    }

    /** Answers as AuditAnswerInfoVo reads them, oldest first. */
    private List<JsonObject> answers(JsonObject q) {
        List<JsonObject> out = new ArrayList<>();
        // A null question, from an unknown qid, gives an empty list.
        if (q == null) return out;
        for (JsonElement e : q.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("content", Store.str(a, "content"));
            o.addProperty("add_time", a.get("time").getAsLong());
            o.add("community_info", community(a));
            out.add(o);
        }
        return out;
    }

    /** A question as AuditQuestionInfoVo reads it (answers under "answerlist"). */
    private JsonObject questionVo(JsonObject q) {
        JsonObject o = new JsonObject();
        o.addProperty("qid", Store.str(q, "qid"));
        o.addProperty("content", Store.str(q, "content"));
        // verify_status is fixed at "1" for every question.
        o.addProperty("verify_status", "1");
        o.add("community_info", community(q));
        List<JsonObject> answers = answers(q);
        o.addProperty("a_count", answers.size());
        if (!answers.isEmpty()) {
            o.add("answerlist", Store.array(answers));
            // The last answer time comes from the final answer in stored order; a question with no
            // answers gets neither field.
            o.addProperty("last_answer_time", answers.get(answers.size() - 1).get("add_time").getAsLong());
        }
        return o;
    }

    /** Page 1 is the game's Q&A head with its first questions; later pages are questions only. */
    private JsonObject questionList(Req r) {
        JsonObject g = store.game(r.get("gameid"));
        if (g == null) return fail("This game does not exist");
        List<JsonObject> list = questions(r.get("gameid")).stream().map(this::questionVo).collect(Collectors.toList());
        JsonObject page = page(list, r, 12);
        // Later pages return the plain page answer, with null data past the end.
        if (r.getInt("page", 1) > 1) return page;
        JsonObject o = new JsonObject();
        o.addProperty("gamename", Store.str(g, "gamename"));
        o.addProperty("gameicon", Store.str(g, "gameicon"));
        Store.User u = store.user(r);
        // Any logged-in user may ask.
        o.addProperty("can_question", u != null ? 1 : 0);
        o.addProperty("game_play_count", store.list("audit_favorites").stream().filter(f -> Store.str(f, "gameid").equals(r.get("gameid"))).count());
        // The counts cover all the game's questions, not only this page.
        o.addProperty("question_count", list.size());
        o.addProperty("answer_count", list.stream().mapToInt(q -> q.get("a_count").getAsInt()).sum());
        // question_list is the page's data, null when the game has no questions.
        o.add("question_list", page.get("data"));
        return ok(o);
    }

    private JsonObject questionAdd(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        if (store.game(r.get("gameid")) == null) return fail("This game does not exist");
        String content = decode(r.get("content")).trim();
        // At least 5 characters after trimming.
        if (content.length() < 5) return fail("A question needs at least 5 characters");
        JsonObject q = new JsonObject();
        q.addProperty("qid", String.valueOf(store.list("audit_questions").size() + 1));
        q.addProperty("gameid", r.get("gameid"));
        q.addProperty("username", u.username);
        q.addProperty("content", content);
        q.addProperty("time", now());
        // New questions start with no answers; nothing in this class adds answers.
        q.add("answers", new JsonArray());
        store.data.getAsJsonArray("audit_questions").add(q);
        return ok("Question sent");
    }

    private JsonObject questionInfo(Req r) {
        JsonObject q = question(r.get("qid"));
        if (q == null) return fail("This question does not exist");
        List<JsonObject> answers = answers(q);
        JsonObject o = new JsonObject();
        o.addProperty("gamename", Store.str(store.game(Store.str(q, "gameid")), "gamename"));
        o.add("community_info", community(q));
        o.addProperty("add_time", q.get("time").getAsLong());
        o.addProperty("a_count", answers.size());
        o.addProperty("content", Store.str(q, "content"));
        // The answers are paged like the lists, 12 by default, null past the end.
        o.add("answer_list", page(answers, r, 12).get("data"));
        return ok(o);
    }

    // ---- accounts ----

    private Store.User byMobile(String mobile) {
        // The empty check keeps users with no bound phone from matching an empty number.
        for (Store.User u : store.users.values()) if (!mobile.isEmpty() && u.mobile.equals(mobile)) return u;
        return null;
    }

    private static String codeFor(String mobile) {
        // A phone from getCode has 11 digits, so 12345678901 gives 678901; a number of six or
        // fewer characters is its own code.
        return mobile.length() > 6 ? mobile.substring(mobile.length() - 6) : mobile;
    }

    /** is_check 1 sends to a phone no account uses (register, bind), 2 to one an account uses (reset, unbind, change). */
    private JsonObject getCode(Req r) {
        String mobile = r.get("mobile");
        // Only 11-digit numbers starting with 1 are accepted.
        if (!mobile.matches("1\\d{10}")) return fail("Please enter a valid phone number");
        boolean used = byMobile(mobile) != null;
        if (r.get("is_check").equals("1") && used) return fail("This phone number is already bound");
        if (r.get("is_check").equals("2") && !used) return fail("No account uses this phone number");
        // Any other is_check passes both checks and is stored under its own purpose.
        codes.put(r.get("is_check") + ":" + mobile, codeFor(mobile));
        return ok("Code sent");
    }

    /** True (and the code used up) when the code was sent to this phone for this purpose. */
    private boolean codeOk(String purpose, String mobile, String code) {
        String key = purpose + ":" + mobile;
        // An empty code never matches, and a purpose with no code sent fails because equals(null)
        // is false.
        if (code.isEmpty() || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    private JsonObject loggedIn(Store.User u) {
        return ok(AuditApi.user(u));
    }

    private JsonObject mobileRegister(Req r) {
        String mobile = r.get("mobile");
        // The number must be free both as a bound phone and as a user name, since it becomes the
        // user name.
        if (byMobile(mobile) != null || store.users.containsKey(mobile)) return fail("This phone number is already bound");
        // The code is used up before the password is checked, so a too-short password needs a new
        // code.
        if (!codeOk("1", mobile, r.get("code"))) return fail("Wrong verification code");
        if (r.get("password").length() < 6) return fail("The password needs 6 to 18 characters");
        Store.User u = store.addUser(mobile, r.get("password"), Store.str(store.data, "default_tgid"));
        // The new account has this phone bound at once.
        u.mobile = mobile;
        return loggedIn(u);
    }

    private JsonObject accountRegister(Req r) {
        String name = r.get("username");
        // The name must be 6 to 18 ASCII letters, digits or underscores, so a 5-character name or
        // one with a dot fails.
        if (!name.matches("\\w{6,18}")) return fail("The user name needs 6 to 18 letters, digits or _");
        if (store.users.containsKey(name)) return fail("This user name is taken");
        if (r.get("password").length() < 6) return fail("The password needs 6 to 18 characters");
        if (!r.get("password").equals(r.get("repassword"))) return fail("The passwords do not match");
        return loggedIn(store.addUser(name, r.get("password"), Store.str(store.data, "default_tgid")));
    }

    private JsonObject resetPassword(Req r) {
        Store.User u = byMobile(r.get("mobile"));
        if (u == null) return fail("No account uses this phone number");
        // The code must have been sent for purpose 2 to this account's phone.
        if (!codeOk("2", u.mobile, r.get("code"))) return fail("Wrong verification code");
        if (r.get("password").length() < 6) return fail("The password needs 6 to 18 characters");
        // Unlike AccountApi's modifyPassword, the token and auth stay, so existing sessions keep
        // working.
        u.password = r.get("password");
        return ok("Password changed");
    }

    /** type 1 binds the phone, type 2 unbinds the user's own. */
    private JsonObject boundMobile(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        String mobile = r.get("mobile");
        // Any type other than 1 is treated as unbinding.
        if (r.get("type").equals("1")) {
            if (!u.mobile.isEmpty()) return fail("A phone is already bound");
            if (byMobile(mobile) != null) return fail("This phone number is already bound");
            if (!codeOk("1", mobile, r.get("code"))) return fail("Wrong verification code");
            u.mobile = mobile;
            return ok("Phone bound");
        }
        // Unbinding needs the very number the user has bound and a purpose-2 code.
        if (u.mobile.isEmpty() || !u.mobile.equals(mobile)) return fail("This phone is not bound to your account");
        if (!codeOk("2", mobile, r.get("code"))) return fail("Wrong verification code");
        u.mobile = "";
        return ok("Phone unbound");
    }

    private JsonObject certify(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        // Certification happens once per user.
        if (!u.idcard.isEmpty()) return fail("Already certified");
        if (r.get("real_name").trim().isEmpty()) return fail("Please enter your real name");
        // 18 characters: 17 digits, then a digit or X in either case.
        if (!r.get("idcard").matches("\\d{17}[\\dXx]")) return fail("Please enter a valid id card number");
        u.realName = r.get("real_name").trim();
        u.idcard = r.get("idcard");
        return ok("Certified");
    }

    private JsonObject modifyPassword(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        if (u.mobile.isEmpty() || !u.mobile.equals(r.get("mobile"))) return fail("This phone is not bound to your account");
        if (!codeOk("2", u.mobile, r.get("code"))) return fail("Wrong verification code");
        if (r.get("password").length() < 6) return fail("The password needs 6 to 18 characters");
        u.password = r.get("password");
        return ok("Password changed");
    }

    // ---- listings ----

    private JsonObject listing(String gid) {
        return store.list("trades").stream().filter(t -> Store.str(t, "gid").equals(gid)).findFirst().orElse(null);
    }

    /** The user's game accounts (AuditGameXhInfoVo rows), of one game or all. */
    private List<JsonObject> accounts(Store.User u, String gameid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : store.list("audit_xh")) {
            // An empty gameid keeps the accounts of every game.
            if (!Store.str(x, "username").equals(u.username) || (!gameid.isEmpty() && !Store.str(x, "gameid").equals(gameid))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("xh_id", x.get("xh_id").getAsInt());
            o.addProperty("xh_name", Store.str(x, "xh_name"));
            o.addProperty("xh_nickname", Store.str(x, "xh_nickname"));
            out.add(o);
        }
        return out;
    }

    /** Games in which the user has a game account. */
    private JsonObject userGames(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject g : store.list("games")) {
            // accounts runs once per game, so a game appears once however many accounts the user
            // has in it.
            if (!accounts(u, Store.str(g, "gameid")).isEmpty()) games.add(AuditApi.game(g));
        }
        return ok(Store.array(games));
    }

    /** A listing as AuditTradeGoodDetailInfoVo reads it, for the asking user (seller or not). */
    private JsonObject tradeInfo(Req r) {
        // Anyone may read a listing; the asking user only decides what is shown.
        JsonObject t = listing(r.get("gid"));
        if (t == null) return fail("This listing does not exist");
        Store.User u = store.user(r);
        JsonObject g = store.game(Store.str(t, "gameid"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"gid", "gameid", "goods_title", "goods_description", "goods_price", "server_info"}) o.addProperty(k, Store.str(t, k));
        o.addProperty("gamename", Store.str(g, "gamename"));
        o.addProperty("gameicon", Store.str(g, "gameicon"));
        o.addProperty("game_type", Store.str(g, "game_type"));
        o.addProperty("genre_list", Store.str(g, "genre_name"));
        o.addProperty("package_size", Float.parseFloat(Store.str(g, "apksize")));
        o.addProperty("client_type", 1);
        o.addProperty("game_is_close", 0);
        // Without a logged-in user both flags are false.
        boolean seller = u != null && u.username.equals(Store.str(t, "seller"));
        boolean buyer = u != null && u.username.equals(Store.str(t, "buyer"));
        int status = t.get("goods_status").getAsInt();
        // A buyer sees a bought listing as 5.
        o.addProperty("goods_status", buyer && status == SOLD ? 5 : status);
        o.addProperty("is_seller", seller ? 1 : 0);
        o.addProperty("xh_showname", t.has("xh_username") ? Store.str(t, "xh_username") : Store.str(t, "seller"));
        o.addProperty("has_xh_passwd", Store.str(t, "xh_passwd").isEmpty() ? 0 : 1);
        // The game account password goes only to the seller, or to the buyer once the listing is
        // sold.
        if (seller || (buyer && status == SOLD)) o.addProperty("xh_passwd", Store.str(t, "xh_passwd"));
        // Without cdays it is listed_days_ago + 30: 3 gives 33, and a listing added here 30.
        o.addProperty("cdays", t.has("cdays") ? t.get("cdays").getAsInt() : t.get("listed_days_ago").getAsInt() + 30);
        o.addProperty("xh_pay_total", t.has("xh_pay_total") ? Store.str(t, "xh_pay_total") : Store.str(t, "goods_price"));
        // Listings added here carry their own verify_time; seeded ones derive it from
        // listed_days_ago.
        o.addProperty("verify_time", t.has("verify_time") ? t.get("verify_time").getAsLong() : store.startTime - t.get("listed_days_ago").getAsLong() * 86400);
        // A sold listing without sold_days_ago gets the server start as trade time.
        o.addProperty("trade_time", status == SOLD ? store.startTime - (t.has("sold_days_ago") ? t.get("sold_days_ago").getAsLong() * 86400 : 0) : 0);
        JsonArray pics = new JsonArray();
        // Listings with a pics count, as those added here, get goods_<gid>_<i>.png under filesUrl;
        // others show one picture, the game's pic.
        int count = t.has("pics") ? t.get("pics").getAsInt() : 1;
        for (int i = 1; i <= count; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("pic_path", t.has("pics") ? store.filesUrl + "/goods_" + Store.str(t, "gid") + "_" + i + ".png" : Store.str(g, "pic"));
            p.addProperty("pic_width", 64);
            p.addProperty("pic_height", 64);
            pics.add(p);
        }
        o.add("pic_list", pics);
        return ok(o);
    }

    /** The seller moves a listing in one of the given states (or on sale) to a new state. */
    private JsonObject sellerChange(Req r, int to, String msg, int from) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        JsonObject t = listing(r.get("gid"));
        if (t == null || !Store.str(t, "seller").equals(u.username)) return fail("This is not your listing");
        int status = t.get("goods_status").getAsInt();
        // Status 1 is accepted as well as the given from state.
        if (status != from && status != 1) return fail("This listing cannot be changed now");
        t.addProperty("goods_status", to);
        return ok(msg);
    }

    /** Removes a delisted or sold listing from the user's records. */
    private JsonObject tradeDelete(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        JsonObject t = listing(r.get("gid"));
        if (t == null || (!Store.str(t, "seller").equals(u.username) && !Store.str(t, "buyer").equals(u.username))) return fail("This is not your record");
        int status = t.get("goods_status").getAsInt();
        if (status != OFF && status != SOLD) return fail("Only delisted or sold records can be deleted");
        // The listing stays in the data for others; the user's name is added to deleted_by, which
        // AuditApi's record scene filters on.
        JsonArray hidden = t.has("deleted_by") ? t.getAsJsonArray("deleted_by") : new JsonArray();
        hidden.add(u.username);
        t.add("deleted_by", hidden);
        return ok("Deleted");
    }

    /** The buyer drops an unpaid order: the listing is on sale again. */
    private JsonObject tradeCancel(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        JsonObject t = listing(r.get("gid"));
        // Only the buyer of a waiting (PAYING) listing can cancel.
        if (t == null || t.get("goods_status").getAsInt() != PAYING || !Store.str(t, "buyer").equals(u.username)) return fail("There is no order to cancel");
        t.addProperty("goods_status", ON_SALE);
        // buyer and orderid go, so anyone can order the listing again.
        t.remove("buyer");
        t.remove("orderid");
        return ok("Order cancelled");
    }

    /** The code for a new listing goes to the seller's bound phone. */
    private JsonObject tradeCode(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        if (u.mobile.isEmpty()) return fail("Please bind a phone first");
        // The trade purpose keeps this code apart from register and reset codes for the same
        // phone.
        codes.put("trade:" + u.mobile, codeFor(u.mobile));
        return ok("Code sent");
    }

    /** A new listing of one of the seller's game accounts, on sale at once, with its uploaded pictures. */
    private JsonObject tradeAdd(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        // u.mobile is the phone tradeCode sent the code to; with no phone bound no code can match.
        if (!codeOk("trade", u.mobile, r.get("code"))) return fail("Wrong verification code");
        // xh_username must name one of the seller's game accounts in this game.
        if (accounts(u, r.get("gameid")).stream().noneMatch(x -> Store.str(x, "xh_name").equals(r.get("xh_username")))) {
            return fail("This game account is not yours");
        }
        int price;
        try {
            // Only whole numbers are accepted: 6.5 or an empty price answers "Please enter a
            // price".
            price = Integer.parseInt(r.get("goods_price"));
        } catch (NumberFormatException e) {
            return fail("Please enter a price");
        }
        if (price < 6) return fail("The price must be at least 6");
        int pics = (int) r.files.keySet().stream().filter(k -> k.startsWith("upload_pic")).count();
        // At least three upload_pic files are needed; only their count is kept.
        if (pics < 3) return fail("Please add at least 3 pictures");
        JsonObject t = new JsonObject();
        t.addProperty("gid", String.valueOf(nextGid++));
        t.addProperty("seller", u.username);
        // These fields are copied from the request as text, the game account password included.
        for (String k : new String[]{"gameid", "xh_username", "server_info", "goods_price", "goods_title", "goods_description", "xh_passwd"}) {
            t.addProperty(k, r.get(k));
        }
        t.addProperty("goods_status", ON_SALE);
        t.addProperty("listed_days_ago", 0);
        // tradeInfo reads this stored verify_time, while AuditApi's trade derives it from
        // listed_days_ago 0, giving the server start.
        t.addProperty("verify_time", now());
        t.addProperty("pics", pics);
        store.data.getAsJsonArray("trades").add(t);
        return ok("Your account is on sale");
    }

    /**
     * An order for a listing on sale: the listing waits for the buyer's payment. The answer carries the
     * order string for the payment stand-in, which cannot pay it.
     */
    private JsonObject tradeOrder(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        JsonObject t = listing(r.get("gid"));
        if (t == null || t.get("goods_status").getAsInt() != ON_SALE) return fail("This listing is not on sale");
        if (Store.str(t, "seller").equals(u.username)) return fail("You cannot buy your own listing");
        // The listing leaves the on-sale lists and waits for this buyer.
        t.addProperty("goods_status", PAYING);
        t.addProperty("buyer", u.username);
        return payment(t, "Order placed");
    }

    /** The buyer pays their own waiting order again: a new payment of it, no new order. */
    private JsonObject tradePay(Req r) {
        Store.User u = store.user(r);
        if (u == null) return noLogin();
        JsonObject t = listing(r.get("gid"));
        // Each call gives a new order id, so paying T3 again replaces it with, say, T4.
        if (t == null || t.get("goods_status").getAsInt() != PAYING || !Store.str(t, "buyer").equals(u.username)) return fail("There is no order to pay");
        return payment(t, "Order to pay");
    }

    /** A payment of the listing's order, as PayBeanVo reads it. */
    private JsonObject payment(JsonObject t, String msg) {
        String orderid = "T" + (nextOrder++);
        // The listing keeps only its latest order id.
        t.addProperty("orderid", orderid);
        JsonObject o = new JsonObject();
        o.addProperty("orderid", orderid);
        // For example order=T1&amount=30 for a listing priced 30.
        o.addProperty("pay_str", "order=" + orderid + "&amount=" + Store.str(t, "goods_price"));
        return reply("ok", msg, o);
    }

    /** The payment of an order was given up: the order keeps waiting for its buyer, without it. */
    private JsonObject payCancel(Req r) {
        // The order is found by its id alone; only the id is removed, so the listing stays PAYING
        // for its buyer, who can pay again through trade_goods_pay.
        for (JsonObject t : store.list("trades")) {
            if (Store.str(t, "orderid").equals(r.get("orderid"))) {
                t.remove("orderid");
                return ok("Payment cancelled");
            }
        }
        return fail("There is no such payment");
    }
}
