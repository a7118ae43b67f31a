// Backend stand-in: game comments, their likes, replies and pictures, a user's comment page, the review result
// and the likes and replies a user's comments got (seed content from data-game.json; new comments, likes and
// replies kept in memory). GameApi registers it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

public class CommentApi extends Api {
    /** Replies shown under a comment in the game's list, and on the first page of its detail. */
    private static final int LIST_REPLIES = 3;
    private static final int DETAIL_REPLIES = 10;

    static class Comment {
        String cid;
        String gameid;
        Store.User author;
        String content;
        long time;
        /** 1 shown, -1 refused by review (reason says why). */
        int status = 1;
        String reason = "";
        /**
         * Counts edits made through comment_add with a cid; verify offers another edit of a
         * refused comment only while this is below 3.
         */
        int modifies;
        /**
         * Each entry comes from pic(), and deletePic matches its pic_id.
         */
        List<JsonObject> pics = new ArrayList<>();
        /** Usernames of the users who like it. */
        Set<String> likes = new LinkedHashSet<>();
        /** When each like was given (seconds); a seed like counts from the comment's time. */
        Map<String, Long> likedAt = new HashMap<>();
    }

    static class Reply {
        String rid;
        String cid;
        Store.User author;
        /** The reply this one answers, or null. */
        Reply to;
        String content;
        long time;
        /**
         * Unlike a comment's likes, no time is kept and a reply like cannot be taken back.
         */
        Set<String> likes = new LinkedHashSet<>();
    }

    private final List<Comment> comments = new ArrayList<>();
    private final List<Reply> replies = new ArrayList<>();
    /**
     * One counter for pic_id across all comments, seed and uploaded, so ids are 1, 2, 3… in the
     * order pictures are created by this instance.
     */
    private int nextPic = 1;

    public CommentApi(Store store) {
        super(store);
        store.commentCount = this::count;
        for (JsonObject o : store.list("comment_users")) {
            // Seed comment authors are added with the default tgid, then given their seed uid and
            // nickname; the avatar URL follows the uid, e.g. uid 7 gives filesUrl +
            // "/avatar_7.png".
            Store.User u = store.addUser(Store.str(o, "username"), Store.str(o, "password"), Store.str(store.data, "default_tgid"));
            u.uid = Integer.parseInt(Store.str(o, "uid"));
            u.nickname = Store.str(o, "nickname");
            u.icon = store.filesUrl + "/avatar_" + u.uid + ".png";
        }
        for (JsonObject o : store.list("comments")) {
            Comment c = new Comment();
            c.cid = Store.str(o, "cid");
            c.gameid = Store.str(o, "gameid");
            // The username must already be in store.users, for example from comment_users above.
            c.author = store.users.get(Store.str(o, "username"));
            c.content = Store.str(o, "content");
            // Seed times count back from the store's start time in seconds: hours_ago 2 gives
            // startTime − 7200.
            c.time = store.startTime - o.get("hours_ago").getAsLong() * 3600;
            if (o.has("verify_status")) c.status = o.get("verify_status").getAsInt();
            c.reason = Store.str(o, "reason");
            // pics is a count n, giving comment_<cid>_1.png through comment_<cid>_n.png, each with
            // the next pic_id.
            for (int i = 1; i <= o.get("pics").getAsInt(); i++) c.pics.add(pic(store.filesUrl + "/comment_" + c.cid + "_" + i + ".png"));
            // Seed likes get no likedAt entry, so interactions dates them at the comment's time.
            for (JsonElement e : o.getAsJsonArray("likes")) c.likes.add(e.getAsString());
            comments.add(c);
        }
        for (JsonObject o : store.list("comment_replies")) {
            Reply x = new Reply();
            x.rid = Store.str(o, "rid");
            x.cid = Store.str(o, "cid");
            x.author = store.users.get(Store.str(o, "username"));
            // reply() only searches replies already loaded, so a seed reply must come after the
            // reply it answers in comment_replies; otherwise its to stays null.
            x.to = reply(Store.str(o, "to"));
            x.content = Store.str(o, "content");
            // minutes_ago 5 gives startTime − 300.
            x.time = store.startTime - o.get("minutes_ago").getAsLong() * 60;
            replies.add(x);
        }
    }

    @Override
    public void register(Map<String, Handler> handlers) {
        handlers.put("comment_list", this::list);
        handlers.put("comment_info", this::info);
        handlers.put("comment_like", this::like);
        handlers.put("comment_reply", this::reply);
        handlers.put("reply_list", this::replyList);
        handlers.put("reply_like", this::replyLike);
        handlers.put("comment_add", this::add);
        handlers.put("del_pic", this::deletePic);
        handlers.put("user_comment_list", this::userComments);
        handlers.put("get_comment_verify", this::verify);
        handlers.put("get_user_interaction", this::interactions);
    }

    /** The number of comments shown for a game. */
    int count(String gameid) {
        return shown(gameid).size();
    }

    /** A game's shown comments, newest first. */
    private List<Comment> shown(String gameid) {
        // Refused comments (status −1) are left out, so count and list agree on the total.
        List<Comment> out = comments.stream().filter(c -> c.status == 1 && c.gameid.equals(gameid)).collect(Collectors.toList());
        // Because an edit resets a comment's time, an edited comment moves to the front of this
        // order.
        out.sort((a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    private Comment comment(String cid) {
        for (Comment c : comments) if (c.cid.equals(cid)) return c;
        return null;
    }

    private Reply reply(String rid) {
        for (Reply x : replies) if (x.rid.equals(rid)) return x;
        return null;
    }

    /** A comment's replies, oldest first. */
    private List<Reply> replies(String cid) {
        List<Reply> out = replies.stream().filter(x -> x.cid.equals(cid)).collect(Collectors.toList());
        // List.sort is stable, so replies with equal times keep their order in the list.
        out.sort((a, b) -> Long.compare(a.time, b.time));
        return out;
    }

    private JsonObject pic(String url) {
        JsonObject p = new JsonObject();
        p.addProperty("pic_id", String.valueOf(nextPic++));
        p.addProperty("pic_path", url);
        p.addProperty("high_pic_path", url);
        return p;
    }

    private static String name(Store.User u) {
        // An empty nickname falls back to the username.
        return u.nickname.isEmpty() ? u.username : u.nickname;
    }

    private static String decode(String base64) {
        // Trimming makes whitespace-only input empty, so the length checks in reply and add are on
        // trimmed text; malformed Base64 makes the decoder throw IllegalArgumentException.
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8).trim();
    }

    /** A comment as CommentListBean reads it; its first replies in reply_list, which is left out when there are none. */
    private JsonObject json(Comment c, Store.User viewer, int replyCount) {
        JsonObject g = store.game(c.gameid);
        JsonObject o = new JsonObject();
        o.addProperty("cid", c.cid);
        for (String k : new String[]{"gameid", "gamename", "gameicon", "game_type", "genre_name"}) o.addProperty(k, Store.str(g, k));
        o.addProperty("uid", String.valueOf(c.author.uid));
        o.addProperty("user_nickname", name(c.author));
        o.addProperty("nickname", name(c.author));
        o.addProperty("user_icon", c.author.icon);
        o.addProperty("content", c.content);
        // floor is the 1-based position among all of the game's comments, refused ones included,
        // in list order: seed order, then creation order. The third comment stored for a game has
        // floor 3, and an edit keeps it, since the comment stays in place.
        List<Comment> all = comments.stream().filter(x -> x.gameid.equals(c.gameid)).collect(Collectors.toList());
        o.addProperty("floor", String.valueOf(all.indexOf(c) + 1));
        o.addProperty("like_count", String.valueOf(c.likes.size()));
        // A logged-out viewer always gets 0.
        o.addProperty("me_like", viewer != null && c.likes.contains(viewer.username) ? 1 : 0);
        JsonArray icons = new JsonArray();
        // The first three likers in like order; the LinkedHashSet keeps insertion order, so a user
        // who takes back a like and likes again moves to the end.
        c.likes.stream().limit(3).forEach(n -> icons.add(store.users.get(n).icon));
        o.add("like_user_icon_list", icons);
        o.add("pic_list", Store.array(c.pics));
        o.addProperty("release_time", String.valueOf(c.time));
        List<Reply> rs = replies(c.cid);
        o.addProperty("reply_count", String.valueOf(rs.size()));
        o.addProperty("reward_gold_amount", "0");
        o.addProperty("reward_intergral_amount", "0");
        // With replyCount 0, as userComments passes, a comment that has replies still gets
        // reply_list, but empty; it is absent only when there are no replies at all.
        if (!rs.isEmpty()) {
            JsonArray list = new JsonArray();
            rs.stream().limit(replyCount).forEach(x -> list.add(json(x, viewer)));
            o.add("reply_list", list);
        }
        return o;
    }

    private JsonObject json(Reply x, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("rid", x.rid);
        o.addProperty("cid", x.cid);
        o.addProperty("uid", String.valueOf(x.author.uid));
        o.addProperty("nickname", name(x.author));
        o.addProperty("user_icon", x.author.icon);
        // A reply to the comment itself has empty touid and tonickname.
        o.addProperty("touid", x.to == null ? "" : String.valueOf(x.to.author.uid));
        o.addProperty("tonickname", x.to == null ? "" : name(x.to.author));
        o.addProperty("content", x.content);
        o.addProperty("reply_time", String.valueOf(x.time));
        o.addProperty("like_count", String.valueOf(x.likes.size()));
        o.addProperty("me_like", viewer != null && x.likes.contains(viewer.username) ? 1 : 0);
        return o;
    }

    /** One page of a game's comments, newest first. */
    private JsonObject list(Req r) {
        Store.User u = store.user(r);
        List<JsonObject> out = new ArrayList<>();
        // Defaults to page 1 of 20; each comment carries up to LIST_REPLIES replies.
        for (Comment c : Store.page(shown(r.get("gameid")), r.getInt("page", 1), r.getInt("pagecount", 20))) out.add(json(c, u, LIST_REPLIES));
        return ok(Store.array(out));
    }

    /** A shown comment with its first replies; with modify=1 the author's own comment, whatever its review. */
    private JsonObject info(Req r) {
        Comment c = comment(r.get("cid"));
        if (c == null) return fail("No such comment");
        Store.User u = store.user(r);
        // modify=1 needs a logged-in author, compared by reference, and skips the status check so
        // a refused comment can be loaded for editing; otherwise anyone, logged out included, gets
        // only a shown comment.
        if (r.get("modify").equals("1")) {
            if (u == null) return tokenFail();
            if (c.author != u) return fail("You can only edit your own comment");
        } else if (c.status != 1) {
            return fail("This comment is not shown");
        }
        return ok(json(c, u, DETAIL_REPLIES));
    }

    /** Likes a comment, or takes the like back when the user already likes it: like_shift 1 or -1. */
    private JsonObject like(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        Comment c = comment(r.get("cid"));
        if (c == null || c.status != 1) return fail("No such comment");
        // Set.add returns false when the username is already there, which turns this call into an
        // unlike. The old likedAt entry is left behind, but it is only read for names still in
        // likes, and a new like overwrites it.
        boolean liked = c.likes.add(u.username);
        if (liked) c.likedAt.put(u.username, System.currentTimeMillis() / 1000);
        else c.likes.remove(u.username);
        JsonObject o = new JsonObject();
        o.addProperty("like_shift", liked ? 1 : -1);
        return ok(o);
    }

    /** Replies to a comment, or with rid to one of its replies. */
    private JsonObject reply(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        Comment c = comment(r.get("cid"));
        if (c == null || c.status != 1) return fail("No such comment");
        // Trimmed length must be 1 to 150 characters, counted in UTF-16 units.
        String content = decode(r.get("content"));
        if (content.isEmpty()) return fail("Please enter a reply");
        if (content.length() > 150) return fail("A reply has at most 150 characters");
        Reply to = null;
        // A rid must name a reply under the same comment; an empty rid answers the comment itself.
        if (!r.get("rid").isEmpty()) {
            to = reply(r.get("rid"));
            if (to == null || !to.cid.equals(c.cid)) return fail("No such reply");
        }
        Reply x = new Reply();
        // Highest rid plus one: rids 1, 2 and 5 give 6, and none gives 1.
        x.rid = String.valueOf(replies.stream().mapToInt(y -> Integer.parseInt(y.rid)).max().orElse(0) + 1);
        x.cid = c.cid;
        x.author = u;
        x.to = to;
        x.content = content;
        // Seconds, like the seed times, so new replies sort after seed ones.
        x.time = System.currentTimeMillis() / 1000;
        replies.add(x);
        return ok("Reply sent");
    }

    /** One page of a comment's replies, oldest first; data null past the end. */
    private JsonObject replyList(Req r) {
        Store.User u = store.user(r);
        // The default page size equals DETAIL_REPLIES, so page 2 follows on from the replies that
        // info already returned.
        List<Reply> page = Store.page(replies(r.get("cid")), r.getInt("page", 1), r.getInt("pagecount", DETAIL_REPLIES));
        // The cast picks ok(JsonElement), not ok(String), so data is null rather than msg.
        if (page.isEmpty()) return ok((JsonElement) null);
        JsonArray out = new JsonArray();
        page.forEach(x -> out.add(json(x, u)));
        return ok(out);
    }

    /** Likes a reply once per user. */
    private JsonObject replyLike(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        Reply x = reply(r.get("rid"));
        if (x == null) return fail("No such reply");
        // A second like by the same user fails instead of toggling as comment likes do.
        if (!x.likes.add(u.username)) return fail("You already like this reply");
        return ok("Liked");
    }

    /**
     * A new comment of at least 15 characters, shown at once; with cid the author's edit of a comment, which
     * replaces its text and shows it again. Pictures come as upload_pic1..n.
     */
    private JsonObject add(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        // The game is checked on edits too, but an edited comment keeps its own gameid, which is
        // only set for new comments.
        if (store.game(r.get("gameid")) == null) return fail("No such game");
        String content = decode(r.get("content"));
        // There is no upper limit here, unlike the 150-character limit on replies.
        if (content.length() < 15) return fail("A comment needs at least 15 characters");
        Comment c;
        if (!r.get("cid").isEmpty()) {
            c = comment(r.get("cid"));
            if (c == null || c.author != u) return fail("You can only edit your own comment");
            c.modifies++;
        } else {
            c = new Comment();
            // Same scheme as new rids: highest cid plus one.
            c.cid = String.valueOf(comments.stream().mapToInt(x -> Integer.parseInt(x.cid)).max().orElse(0) + 1);
            c.gameid = r.get("gameid");
            c.author = u;
            comments.add(c);
        }
        c.content = content;
        // An edit or a new comment gets the current time, is shown at once and has its review
        // reason cleared, so a refused comment reappears in lists after editing.
        c.time = System.currentTimeMillis() / 1000;
        c.status = 1;
        c.reason = "";
        // Keyed by the number after "upload_pic", so pictures are added in numeric order
        // (upload_pic2 before upload_pic10); an edit appends them after the pictures already
        // there.
        Map<Integer, byte[]> files = new TreeMap<>();
        r.files.forEach((k, v) -> {
            if (k.startsWith("upload_pic")) files.put(Integer.parseInt(k.substring(10)), v);
        });
        for (byte[] f : files.values()) {
            CRC32 crc = new CRC32();
            crc.update(f);
            // The name comes from the CRC32 of the bytes, so the same picture uploaded twice to
            // one comment is stored under one name but gets two pic entries.
            String name = "comment_" + c.cid + "_" + Long.toHexString(crc.getValue()) + ".png";
            store.uploads.put(name, f);
            c.pics.add(pic(store.filesUrl + "/" + name));
        }
        return ok("Comment sent");
    }

    /** Removes a picture from the author's comment. */
    private JsonObject deletePic(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        Comment c = comment(r.get("cid"));
        if (c == null || c.author != u) return fail("You can only edit your own comment");
        // Only the pic entry is removed; the uploaded bytes stay in store.uploads.
        if (!c.pics.removeIf(p -> Store.str(p, "pic_id").equals(r.get("pic_id")))) return fail("No such picture");
        return ok("Picture removed");
    }

    /** A user's shown comments, newest first; page 1 with top_info=1 adds the user's header and played games. */
    private JsonObject userComments(Req r) {
        // The profile is found by uid, and the viewer may be logged out.
        Store.User author = store.userByUid(r.get("uid"));
        if (author == null) return fail("No such user");
        Store.User u = store.user(r);
        // Only shown comments count towards the header's comment_count and like_count as well as
        // the page.
        List<Comment> mine = comments.stream().filter(c -> c.status == 1 && c.author == author).collect(Collectors.toList());
        mine.sort((a, b) -> Long.compare(b.time, a.time));
        JsonObject o = new JsonObject();
        if (r.get("top_info").equals("1")) {
            JsonObject top = new JsonObject();
            top.addProperty("user_nick_name", name(author));
            top.addProperty("user_icon_path", author.icon);
            top.addProperty("comment_count", mine.size());
            top.addProperty("like_count", mine.stream().mapToInt(c -> c.likes.size()).sum());
            top.addProperty("comment_income_total", 0);
            o.add("top_info", top);
            JsonArray played = new JsonArray();
            // Each game appears once, in the order its newest comment appears.
            mine.stream().map(c -> c.gameid).distinct().forEach(id -> {
                JsonObject g = store.game(id);
                JsonObject p = new JsonObject();
                for (String k : new String[]{"gameid", "game_type", "gamename", "gameicon"}) p.addProperty(k, Store.str(g, k));
                played.add(p);
            });
            o.add("playgame_list", played);
        }
        // comment_list is left out when the page is empty, and comments come with an empty
        // reply_list when they have replies (replyCount 0).
        List<Comment> page = Store.page(mine, r.getInt("page", 1), r.getInt("pagecount", 12));
        if (!page.isEmpty()) {
            JsonArray list = new JsonArray();
            page.forEach(c -> list.add(json(c, u, 0)));
            o.add("comment_list", list);
        }
        return ok(o);
    }

    /** The review result of the user's comment: is_modify 1 can be edited, 0 no more edits. */
    private JsonObject verify(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        Comment c = comment(r.get("cid"));
        if (c == null || c.author != u) return fail("No such comment");
        JsonObject g = store.game(c.gameid);
        JsonObject o = new JsonObject();
        o.addProperty("cid", c.cid);
        for (String k : new String[]{"gameid", "gamename", "game_type"}) o.addProperty(k, Store.str(g, k));
        o.addProperty("release_time", String.valueOf(c.time));
        o.addProperty("verify_status", c.status);
        o.addProperty("reason", c.reason);
        // 1 only for a refused comment with fewer than 3 edits: modifies 2 gives 1, 3 gives 0.
        o.addProperty("is_modify", c.status == -1 && c.modifies < 3 ? 1 : 0);
        return ok(o);
    }

    /**
     * Likes of the user's comments (type 1, with the comment's text) and the replies of others under them or to the
     * user's replies (type 2, with the reply's text), newest first, one page of page / pagecount; data null past the end.
     */
    private JsonObject interactions(Req r) {
        Store.User u = store.user(r);
        if (u == null) return tokenFail();
        List<JsonObject> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.author != u) continue;
            // Users' likes of their own comments are skipped; seed likes fall back to the
            // comment's time.
            for (String n : c.likes) {
                if (!n.equals(u.username)) out.add(interaction(store.users.get(n), c.cid, 1, c.likedAt.getOrDefault(n, c.time), c.content));
            }
        }
        for (Reply x : replies) {
            // A reply by someone else counts if it is under one of the user's comments or answers
            // one of the user's replies; a reply that matches both is added once.
            if (x.author != u && (comment(x.cid).author == u || (x.to != null && x.to.author == u))) {
                out.add(interaction(x.author, x.cid, 2, x.time, x.content));
            }
        }
        out.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        List<JsonObject> page = Store.page(out, r.getInt("page", 1), r.getInt("pagecount", 12));
        // Past the end data is null, not an empty array.
        return ok(page.isEmpty() ? null : Store.array(page));
    }

    /** One interaction as UserInteractionBean reads it: who did it, on which comment, when, and the text. */
    private static JsonObject interaction(Store.User from, String cid, int type, long time, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(from.uid));
        o.addProperty("cid", cid);
        o.addProperty("type", type);
        o.addProperty("add_time", time);
        o.addProperty("content", content);
        o.addProperty("user_nickname", name(from));
        o.addProperty("user_icon", from.icon);
        return o;
    }
}
