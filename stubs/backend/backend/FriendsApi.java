// Stand-in for the app's server: friends (list, search, requests), friend challenges between two users and the
// random-opponent challenge against the stand-in's bot (see Backend). Bots and times come from seed-friends.json,
// questions from seed-challenge.json (the current season's questions of the chapter's subject).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import static backend.Backend.denied;
import static backend.Backend.reply;

/**
 * myfriend_list, myfriend_search, frequest_send, frequest_accept, frequest_remove, fcfriend_list, fcrequest_check,
 * fcopponent, fcaccept_check, fcaccept_send, fcaccept_decline, fchallengeexam, fchallengeend, fchallengecheck,
 * fchallengeresult, oppaccept_send, oppaccept_decline, oppchallengeend, oppchallengeresult.
 *
 * <p>Friendship per pair lives in {@link ChallengeApi#friends} (none, sent / received, friends). A game (friend or
 * random challenge) is kept here under its frcid: requested, then accepted or declined (a friend request that nobody
 * answers within request_seconds expires); each side's answers, points and over flag; the result once both are over.
 */
public final class FriendsApi {

    static final class Bot {
        String name = "";
        int accuracy, min_seconds, max_seconds;
    }

    static final class Seed {
        int tottime, request_seconds;
        List<Bot> bots = new ArrayList<>();
    }

    static final String REQUESTED = "requested", ACCEPTED = "accepted", DECLINED = "declined";
    /** Points for a right answer in friend and random challenges (as the app counts them). */
    static final int MARK = 10;
    /** Seconds after the time limit after which a side that never sent its last answers counts as over. */
    static final int GRACE = 30;

    /** One side of a game: what it sent last. */
    static final class Side {
        String answers = "", extime = "";
        int points, attempt;
        boolean over;
    }

    /** A friend challenge (a challenges b) or a random challenge (b = 0, the bot). */
    static final class Game {
        int id, a, b, sid, cid;
        String state = REQUESTED;
        long created, started;
        List<ChallengeApi.Question> questions;
        final Side[] sides = {new Side(), new Side()};
        int bot = -1;
        /** The bot's timed cumulative scores: {time "MM:SS" remaining, score}. */
        List<Map<String, Object>> slab = new ArrayList<>();
        boolean finished;
    }

    private final Seed seed = Store.seed("seed-friends.json", Seed.class);
    private final ChallengeApi.Seed questions = Store.seed("seed-challenge.json", ChallengeApi.Seed.class);
    private final Store store;
    private final Map<Integer, Game> games = new TreeMap<>();
    private final Random random = new Random();
    private int nextGame = 1;

    private FriendsApi(Store store) { this.store = store; }

    static void register(Backend b) {
        FriendsApi f = new FriendsApi(b.store);
        b.store.pendingChallenges = f::pending;
        b.on("myfriend_list", f::list);
        b.on("myfriend_search", f::search);
        b.on("frequest_send", f::send);
        b.on("frequest_accept", f::accept);
        b.on("frequest_remove", f::remove);
        b.on("fcfriend_list", f::online);
        b.on("fcrequest_check", f::challenge);
        b.on("fcopponent", f::opponent);
        b.on("fcaccept_check", f::answered);
        b.on("fcaccept_send", f::incoming);
        b.on("fcaccept_decline", f::answer);
        b.on("fchallengeexam", f::exam);
        b.on("fchallengeend", f::end);
        b.on("fchallengecheck", f::progress);
        b.on("fchallengeresult", f::result);
        b.on("oppaccept_send", f::randomSend);
        b.on("oppaccept_decline", f::randomStart);
        b.on("oppchallengeend", f::end);
        b.on("oppchallengeresult", f::randomResult);
    }

    // ---- helpers

    private String photo(Store.User u) {
        return u.photo != null && !u.photo.isEmpty() ? u.photo : store.url("avatar/" + u.uid + ".png");
    }

    private static String winPer(int uid) { return ChallengeApi.winPer(uid) + "%"; }

    /** Challenge requests addressed to u that are still open. */
    int pending(Store.User u) {
        int n = 0;
        for (Game g : games.values()) if (g.b == u.uid && open(g)) n++;
        return n;
    }

    private boolean open(Game g) {
        return REQUESTED.equals(g.state) && System.currentTimeMillis() - g.created <= seed.request_seconds * 1000L;
    }

    /** The game frcid if the user plays in it (random games: only their player), else null. */
    private Game game(Req r, Store.User u, boolean randomGame) {
        Game g = games.get(Catalog.id(r.get("frcid")));
        if (g == null || (g.bot >= 0) != randomGame || (g.a != u.uid && g.b != u.uid)) return null;
        return g;
    }

    private static Map<String, Object> noGame() { return reply("status", "not_found", "msg", "No such challenge."); }

    /** The side index of u in g (0 = challenger). */
    private static int side(Game g, Store.User u) { return g.a == u.uid ? 0 : 1; }

    /** A side is over once it sent its last answers, or when the time and the grace have run out. */
    private boolean over(Game g, int side) {
        if (g.bot >= 0 && side == 1) return g.sides[0].over || timeUp(g);
        return g.sides[side].over || timeUp(g);
    }

    private boolean timeUp(Game g) {
        return g.started > 0 && System.currentTimeMillis() > g.started + (seed.tottime * 60L + GRACE) * 1000L;
    }

    /** The bot's score: its last slab score. */
    private static int botScore(Game g) {
        return g.slab.isEmpty() ? 0 : (Integer) g.slab.get(g.slab.size() - 1).get("score");
    }

    private int points(Game g, int side) { return g.bot >= 0 && side == 1 ? botScore(g) : g.sides[side].points; }

    /** "You Won", "You Lost" or "Draw" for side s (more points wins), once both sides are over. */
    static String won(int mine, int theirs) {
        return mine > theirs ? "You Won" : mine < theirs ? "You Lost" : "Draw";
    }

    /** When both sides are over the first time: count the game in both players' score and win %, log it. */
    private void finish(Game g) {
        if (g.finished || !over(g, 0) || !over(g, 1)) return;
        g.finished = true;
        int pa = points(g, 0), pb = points(g, 1);
        Catalog.Chapter c = Catalog.chapter(g.cid);
        String where = Catalog.subject(g.sid).name + " / " + (c == null ? "" : c.cname);
        ChallengeApi.addMatch(g.a, pa, pa > pb);
        String other = g.bot >= 0 ? seed.bots.get(g.bot).name : store.byUid(String.valueOf(g.b)).name;
        ChallengeApi.log(g.a, "CHALLENGE", "Challenge result", won(pa, pb) + " against <b>" + other + "</b> in " + where
                + " (" + pa + " : " + pb + ").");
        if (g.bot < 0) {
            ChallengeApi.addMatch(g.b, pb, pb > pa);
            ChallengeApi.log(g.b, "CHALLENGE", "Challenge result", won(pb, pa) + " against <b>"
                    + store.byUid(String.valueOf(g.a)).name + "</b> in " + where + " (" + pb + " : " + pa + ").");
        }
    }

    /** A new game on chapter cid of subject sid, with the season's questions of that subject; null if there are none. */
    private Game newGame(int a, int b, String sid, String cid) {
        Catalog.Chapter c = Catalog.chapter(Catalog.id(cid));
        if (c == null || c.sid() != Catalog.id(sid)) return null;
        ChallengeApi.Season season = questions.seasons.get(questions.seasons.size() - 1);
        ChallengeApi.Subject subject = null;
        for (ChallengeApi.Subject s : season.subjects) if (s.sid == c.sid()) subject = s;
        if (subject == null || subject.questions.isEmpty()) return null;
        Game g = new Game();
        g.id = nextGame++;
        g.a = a;
        g.b = b;
        g.sid = c.sid();
        g.cid = c.cid;
        g.questions = subject.questions;
        g.created = System.currentTimeMillis();
        games.put(g.id, g);
        return g;
    }

    private static Map<String, Object> noChapter() {
        return reply("status", "failed", "msg", "There are no challenge questions for this chapter.");
    }

    // ---- friends

    Object list(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        List<Map<String, Object>> pending = new ArrayList<>(), friends = new ArrayList<>();
        Map<Integer, String> mine = ChallengeApi.friends.get(u.uid);
        if (mine != null) for (Map.Entry<Integer, String> e : new TreeMap<>(mine).entrySet()) {
            Store.User f = store.byUid(String.valueOf(e.getKey()));
            if (f == null) continue;
            if (ChallengeApi.FRIENDS.equals(e.getValue())) {
                friends.add(reply("fid", String.valueOf(f.uid), "name", f.name, "photo", photo(f)));
            } else {
                pending.add(reply("fid", String.valueOf(f.uid), "name", f.name, "photo", photo(f), "sendby",
                        ChallengeApi.SENT.equals(e.getValue()) ? "me" : "friend"));
            }
        }
        return reply("status", "success", "msg", "", "pending_request", pending, "already_friends", friends);
    }

    Object search(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        String name = r.get("name").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> result = new ArrayList<>();
        if (name.isEmpty()) return reply("status", "failed", "msg", "Type a name to search.", "result", result);
        for (Store.User f : store.users()) {
            String state = ChallengeApi.friendState(u.uid, f.uid);
            if (f.uid == u.uid || ChallengeApi.FRIENDS.equals(state) || !f.name.toLowerCase(Locale.ROOT).contains(name))
                continue;
            result.add(reply("uid", String.valueOf(f.uid), "name", f.name, "photo", photo(f), "status",
                    state.isEmpty() ? "" : "already_sent"));
        }
        return reply("status", "success", "msg", result.isEmpty() ? "Nobody found by that name." : "", "result", result);
    }

    /** none -> sent. */
    Object send(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Store.User f = store.byUid(r.get("fid"));
        if (f == null || f.uid == u.uid) return reply("status", "not_found", "msg", "No such user.");
        String state = ChallengeApi.friendState(u.uid, f.uid);
        if (ChallengeApi.FRIENDS.equals(state))
            return reply("status", "already_friends", "msg", f.name + " is already your friend.");
        if (ChallengeApi.SENT.equals(state))
            return reply("status", "already_sent", "msg", "You have already sent " + f.name + " a friend request.");
        if (ChallengeApi.RECEIVED.equals(state))
            return reply("status", "already_received", "msg", f.name + " has already sent you a friend request: accept it under My Friends.");
        ChallengeApi.setFriend(u.uid, f.uid, ChallengeApi.SENT);
        ChallengeApi.log(f.uid, "FRIEND", "Friend request", "<b>" + u.name + "</b> sent you a friend request.");
        return reply("status", "success", "msg", "Friend request sent to " + f.name + ".");
    }

    /** received -> friends; with no request between them (a leaderboard's "add friend") it sends one. */
    Object accept(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Store.User f = store.byUid(r.get("fid"));
        if (f == null || f.uid == u.uid) return reply("status", "not_found", "msg", "No such user.");
        String state = ChallengeApi.friendState(u.uid, f.uid);
        if (state.isEmpty()) return send(r);
        if (ChallengeApi.FRIENDS.equals(state))
            return reply("status", "already_friends", "msg", f.name + " is already your friend.");
        if (ChallengeApi.SENT.equals(state))
            return reply("status", "already_sent", "msg", f.name + " has not answered your friend request yet.");
        ChallengeApi.setFriend(u.uid, f.uid, ChallengeApi.FRIENDS);
        ChallengeApi.log(f.uid, "FRIEND", "Friend request", "<b>" + u.name + "</b> accepted your friend request.");
        return reply("status", "success", "msg", "You and " + f.name + " are now friends.");
    }

    /** sent, received or friends -> none (cancel, reject, unfriend). */
    Object remove(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Store.User f = store.byUid(r.get("fid"));
        if (f == null) return reply("status", "not_found", "msg", "No such user.");
        String state = ChallengeApi.friendState(u.uid, f.uid);
        if (state.isEmpty()) return reply("status", "not_found", "msg", f.name + " is not on your friend list.");
        ChallengeApi.setFriend(u.uid, f.uid, null);
        String msg = ChallengeApi.FRIENDS.equals(state) ? f.name + " is no longer your friend."
                : ChallengeApi.SENT.equals(state) ? "Your friend request to " + f.name + " is cancelled."
                : "You rejected the friend request of " + f.name + ".";
        return reply("status", "success", "msg", msg);
    }

    // ---- friend challenge

    /** Friends who are in the app now (app_online); total_friend counts all friends. */
    Object online(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        List<Map<String, Object>> list = new ArrayList<>();
        Map<Integer, String> mine = ChallengeApi.friends.get(u.uid);
        if (mine != null) for (Map.Entry<Integer, String> e : new TreeMap<>(mine).entrySet()) {
            Store.User f = store.byUid(String.valueOf(e.getKey()));
            if (f != null && ChallengeApi.FRIENDS.equals(e.getValue()) && store.online(f))
                list.add(reply("fid", String.valueOf(f.uid), "name", f.name, "photo", photo(f)));
        }
        return reply("status", "success", "msg", "", "total_friend", ChallengeApi.friendCount(u.uid), "friends", list);
    }

    /** Creates a challenge request to a friend who is online. */
    Object challenge(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Store.User f = store.byUid(r.get("fid"));
        if (f == null || !ChallengeApi.FRIENDS.equals(ChallengeApi.friendState(u.uid, f.uid)))
            return reply("status", "Not a friend", "msg", "You can challenge only your friends.");
        if (!store.online(f)) return reply("status", "Offline", "msg", f.name + " is not online now.");
        Game g = newGame(u.uid, f.uid, r.get("sid"), r.get("cid"));
        if (g == null) return noChapter();
        Catalog.Chapter c = Catalog.chapter(g.cid);
        store.notify(f, "OTHERS", u.name + " challenges you on " + Catalog.subject(g.sid).name + " / " + c.cname + ".",
                String.valueOf(g.id));
        return reply("status", "success", "msg", "", "frcid", String.valueOf(g.id));
    }

    Object opponent(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Store.User f = store.byUid(r.get("fid"));
        Catalog.Chapter c = Catalog.chapter(Catalog.id(r.get("cid")));
        if (f == null || c == null) return reply("status", "not_found", "msg", "No such friend or chapter.");
        return reply("status", "success", "msg", "", "subject_name", Catalog.subject(c.sid()).name,
                "chapter_id", String.valueOf(c.cid), "chapter_name", c.cname, "name", u.name, "photo", photo(u),
                "total_score", ChallengeApi.totalScore(u.uid), "win_per", winPer(u.uid), "fname", f.name,
                "fphoto", photo(f), "ftotal_score", ChallengeApi.totalScore(f.uid), "fwin_per", winPer(f.uid));
    }

    /** The challenger's wait: success (accepted), decline, expired, or waiting. */
    Object answered(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Game g = game(r, u, false);
        if (g == null) return noGame();
        String fname = store.byUid(String.valueOf(g.b)).name;
        if (ACCEPTED.equals(g.state)) return reply("status", "success", "msg", fname + " accepted your challenge.");
        if (DECLINED.equals(g.state)) return reply("status", "decline", "msg", fname + " declined your challenge.");
        if (!open(g)) return reply("status", "expired", "msg", fname + " did not answer your challenge.");
        return reply("status", "waiting", "msg", "Waiting for " + fname + ".");
    }

    /** The newest open challenge addressed to the caller. */
    Object incoming(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Game found = null;
        for (Game g : games.values()) if (g.b == u.uid && g.bot < 0 && open(g)) found = g;
        if (found == null) return reply("status", "no_request", "msg", "");
        Store.User a = store.byUid(String.valueOf(found.a));
        return reply("status", "success", "msg", "", "frcid", String.valueOf(found.id), "fname", a.name,
                "fphoto", photo(a), "sname", Catalog.subject(found.sid).name, "cname", Catalog.chapter(found.cid).cname);
    }

    /** The challenged friend's answer: status "accept" or "decline". */
    Object answer(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Game g = game(r, u, false);
        if (g == null || g.b != u.uid) return noGame();
        if (!open(g)) return reply("status", "expired", "msg", "This challenge is no longer open.", "frcid", String.valueOf(g.id));
        String status = r.get("status");
        if ("accept".equalsIgnoreCase(status)) {
            g.state = ACCEPTED;
            g.started = System.currentTimeMillis();
        } else if ("decline".equalsIgnoreCase(status)) {
            g.state = DECLINED;
        } else {
            return reply("status", "failed", "msg", "Answer accept or decline.", "frcid", String.valueOf(g.id));
        }
        return reply("status", "success", "msg", "", "frcid", String.valueOf(g.id));
    }

    Object exam(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Game g = game(r, u, false);
        if (g == null) return noGame();
        if (!ACCEPTED.equals(g.state)) return reply("status", "not_accepted", "msg", "This challenge was not accepted.");
        Store.User f = store.byUid(String.valueOf(g.a == u.uid ? g.b : g.a));
        return reply("status", "success", "msg", "", "frcid", String.valueOf(g.id), "uname", u.name, "uphoto", photo(u),
                "fid", String.valueOf(f.uid), "fname", f.name, "fphoto", photo(f), "sid", String.valueOf(g.sid),
                "cid", String.valueOf(g.cid), "totmcq", String.valueOf(g.questions.size()),
                "tottime", String.valueOf(seed.tottime), "questions", g.questions);
    }

    /** fchallengeend / oppchallengeend: the caller's answers so far ("A,,C,..."); over "1" = the last ones. */
    Object end(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Game g = game(r, u, "oppchallengeend".equals(r.endpoint));
        if (g == null) return noGame();
        if (!ACCEPTED.equals(g.state)) return reply("status", "not_accepted", "msg", "This challenge has not started.");
        Side s = g.sides[side(g, u)];
        if (!s.over) {
            s.answers = r.get("answers");
            s.extime = r.get("extime");
            String[] given = s.answers.split(",", -1);
            s.points = 0;
            s.attempt = 0;
            for (int i = 0; i < given.length && i < g.questions.size(); i++) {
                if (given[i].trim().isEmpty()) continue;
                s.attempt++;
                if (given[i].trim().equalsIgnoreCase(g.questions.get(i).trueans)) s.points += MARK;
            }
            s.over = "1".equals(r.get("over").trim());
        }
        finish(g);
        return reply("status", "success", "msg", "", "frcid", String.valueOf(g.id));
    }

    /** The other player's progress. */
    Object progress(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Game g = game(r, u, false);
        if (g == null) return noGame();
        int other = 1 - side(g, u);
        int fid = other == 0 ? g.a : g.b;
        finish(g);
        return reply("status", "success", "msg", "", "attempt", g.sides[other].attempt, "over", over(g, other) ? 1 : 0,
                "score", g.sides[other].points, "analytics",
                java.util.Collections.singletonList(reply("tot_score", ChallengeApi.totalScore(fid), "win_per", winPer(fid))));
    }

    Object result(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Game g = game(r, u, false);
        if (g == null) return noGame();
        int me = side(g, u), other = 1 - me;
        Store.User f = store.byUid(String.valueOf(other == 0 ? g.a : g.b));
        finish(g);
        boolean done = over(g, other);
        return reply("status", "success", "msg", "", "sid", String.valueOf(g.sid), "cid", String.valueOf(g.cid),
                "sname", Catalog.subject(g.sid).name, "cname", Catalog.chapter(g.cid).cname,
                "won", done && over(g, me) ? won(points(g, me), points(g, other)) : "Waiting for " + f.name,
                "uname", u.name, "uphoto", photo(u), "uscore", String.valueOf(g.sides[me].points),
                "utot_score", ChallengeApi.totalScore(u.uid), "uwin_per", winPer(u.uid), "fname", f.name,
                "fphoto", photo(f), "fover", done ? "yes" : "no", "fscore", String.valueOf(g.sides[other].points),
                "ftot_score", ChallengeApi.totalScore(f.uid), "fwin_per", winPer(f.uid));
    }

    // ---- random opponent (the bot)

    Object randomSend(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Game g = newGame(u.uid, 0, r.get("sid"), r.get("cid"));
        if (g == null) return noChapter();
        g.bot = random.nextInt(seed.bots.size());
        return reply("status", "success", "msg", "", "frcid", String.valueOf(g.id), "name", u.name, "photo", photo(u),
                "sname", Catalog.subject(g.sid).name, "cname", Catalog.chapter(g.cid).cname);
    }

    /** Starts the game against the bot: the bot's answers are drawn now, as timed cumulative scores. */
    Object randomStart(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Game g = game(r, u, true);
        if (g == null) return noGame();
        Bot bot = seed.bots.get(g.bot);
        if (!ACCEPTED.equals(g.state)) {
            g.state = ACCEPTED;
            g.started = System.currentTimeMillis();
            g.slab = slab(bot, g.questions.size(), seed.tottime * 60, random);
        }
        return reply("status", "success", "msg", "", "frcid", String.valueOf(g.id), "uname", u.name, "uphoto", photo(u),
                "bid", String.valueOf(g.bot + 1), "bname", bot.name, "bphoto", store.url("bot/" + (g.bot + 1) + ".png"),
                "sid", String.valueOf(g.sid), "cid", String.valueOf(g.cid), "totmcq", String.valueOf(g.questions.size()),
                "tottime", String.valueOf(seed.tottime), "questions", g.questions, "bot_slab", g.slab);
    }

    /** The bot answers the questions one by one, min..max seconds apart, right with its accuracy (per cent); an entry
     *  per answer: the remaining time "MM:SS" as the app's countdown shows it, and the bot's score so far. */
    static List<Map<String, Object>> slab(Bot bot, int questions, int seconds, Random random) {
        List<Map<String, Object>> l = new ArrayList<>();
        int t = 0, score = 0;
        for (int i = 0; i < questions; i++) {
            t += bot.min_seconds + random.nextInt(bot.max_seconds - bot.min_seconds + 1);
            if (t >= seconds) break;
            if (random.nextInt(100) < bot.accuracy) score += MARK;
            int left = seconds - t;
            l.add(reply("time", String.format(Locale.ROOT, "%02d:%02d", (left / 60) % 60, left % 60), "score", score));
        }
        return l;
    }

    Object randomResult(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Game g = game(r, u, true);
        if (g == null) return noGame();
        Bot bot = seed.bots.get(g.bot);
        finish(g);
        boolean done = over(g, 1);
        int games = 0, won = 0, total = 0;
        for (Game x : this.games.values()) {
            if (x.bot != g.bot || !x.finished) continue;
            games++;
            total += botScore(x);
            if (botScore(x) > x.sides[0].points) won++;
        }
        return reply("status", "success", "msg", "", "sid", String.valueOf(g.sid), "cid", String.valueOf(g.cid),
                "sname", Catalog.subject(g.sid).name, "cname", Catalog.chapter(g.cid).cname,
                "won", done && over(g, 0) ? won(g.sides[0].points, botScore(g)) : "Waiting for " + bot.name,
                "uname", u.name, "uphoto", photo(u), "uscore", String.valueOf(g.sides[0].points),
                "utot_score", ChallengeApi.totalScore(u.uid), "uwin_per", winPer(u.uid), "bname", bot.name,
                "bphoto", store.url("bot/" + (g.bot + 1) + ".png"), "bscore", String.valueOf(botScore(g)),
                "fover", done ? "yes" : "no", "btot_score", total,
                "bwin_per", (games == 0 ? 0 : Math.round(won * 100f / games)) + "%");
    }
}
