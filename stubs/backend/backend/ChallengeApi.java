// Stand-in for the app's server: the challenge hub, season (Koncept) challenge, leaderboards, friend profile and
// activity log (see Backend). Seasons come from seed-challenge.json.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.denied;
import static backend.Backend.reply;

/**
 * challange_dash, kcchallengesubject, kcchallengeexam, kcchallengeend, kcchallengescoreboard,
 * kcchallengeparticipatelist, friend_detail, activelog_list.
 *
 * <p>State shared with other areas (static, cleared when a backend starts; handlers run under the Store's lock):
 * {@link #friends} (friend state per pair, with {@link #friendState}, {@link #setFriend}, {@link #friendCount}),
 * {@link #log} (adds an activity-log entry) and {@link #addMatch} (a finished friend / random-opponent challenge,
 * counted in the score and win %).
 */
public final class ChallengeApi {
    // ---- seed

    static final class Season {
        int id, tottime;
        String title = "", date_range = "";
        List<Subject> subjects = new ArrayList<>();
    }

    static final class Subject {
        int sid, cid;
        String key = "", name = "", chapter_name = "";
        List<Question> questions = new ArrayList<>();
    }

    static final class Question {
        String qno = "", que = "", trueans = "";
        Map<String, String> option = new LinkedHashMap<>();
    }

    static final class Seed { List<Season> seasons = new ArrayList<>(); }

    // ---- shared state

    /** Friend state as a from b's side is stored at friends.get(a).get(b). */
    public static final String FRIENDS = "friends", SENT = "sent", RECEIVED = "received";

    /**
     * Friend state of every pair, both directions: friends.get(a).get(b) is FRIENDS, SENT (a asked b, waiting for
     * b) or RECEIVED (b asked a); no entry = none. Change it through setFriend, which keeps both sides in step.
     */
    public static final Map<Integer, Map<Integer, String>> friends = new HashMap<>();

    /** One played season challenge of a user in a subject (one per user, season and subject). */
    static final class Play {
        int uid, seaid, sid, points;
        String answers = "", extime = "";
        long time;
    }

    static final class Entry {
        int id, uid;
        String ntype = "", title = "", msg = "", ndate = "";
        boolean read;
    }

    /** Finished friend / random-opponent challenges of a user: {points, played, won}. */
    private static final Map<Integer, int[]> matches = new HashMap<>();
    private static final List<Play> plays = new ArrayList<>();
    private static final List<Entry> entries = new ArrayList<>();
    private static int nextEntry = 1;

    static final int PAGE = 10, TOP = 5;

    private final Seed seed = Store.seed("seed-challenge.json", Seed.class);
    private final Store store;

    private ChallengeApi(Store store) { this.store = store; }

    static void register(Backend b) {
        friends.clear();
        matches.clear();
        plays.clear();
        entries.clear();
        nextEntry = 1;
        ChallengeApi c = new ChallengeApi(b.store);
        b.on("challange_dash", c::dashboard);
        b.on("kcchallengesubject", c::seasonMain);
        b.on("kcchallengeexam", c::exam);
        b.on("kcchallengeend", c::end);
        b.on("kcchallengescoreboard", c::scoreboard);
        b.on("kcchallengeparticipatelist", c::participants);
        b.on("friend_detail", c::friendDetail);
        b.on("activelog_list", c::activityLog);
    }

    // ---- API for other areas

    /** a's friend state towards b: FRIENDS, SENT, RECEIVED or "" (none). */
    public static String friendState(int a, int b) {
        Map<Integer, String> m = friends.get(a);
        String s = m == null ? null : m.get(b);
        return s == null ? "" : s;
    }

    /** Sets a's state towards b (FRIENDS, SENT, RECEIVED; "" or null = none) and the matching state of b. */
    public static void setFriend(int a, int b, String stateOfA) {
        if (stateOfA == null || stateOfA.isEmpty()) {
            friends.computeIfAbsent(a, k -> new HashMap<>()).remove(b);
            friends.computeIfAbsent(b, k -> new HashMap<>()).remove(a);
            return;
        }
        String other = SENT.equals(stateOfA) ? RECEIVED : RECEIVED.equals(stateOfA) ? SENT : FRIENDS;
        friends.computeIfAbsent(a, k -> new HashMap<>()).put(b, stateOfA);
        friends.computeIfAbsent(b, k -> new HashMap<>()).put(a, other);
    }

    /** Number of friends (accepted) of uid. */
    public static int friendCount(int uid) {
        Map<Integer, String> m = friends.get(uid);
        int n = 0;
        if (m != null) for (String s : m.values()) if (FRIENDS.equals(s)) n++;
        return n;
    }

    /** Adds an unread entry to uid's activity log (activelog_list); ntype e.g. "CHALLENGE", "FRIEND"; msg is HTML. */
    public static void log(int uid, String ntype, String title, String msg) {
        Entry e = new Entry();
        e.id = nextEntry++;
        e.uid = uid;
        e.ntype = ntype;
        e.title = title;
        e.msg = msg;
        e.ndate = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date());
        entries.add(e);
    }

    /** Records a finished friend or random-opponent challenge of uid: its points, and whether uid won it. */
    public static void addMatch(int uid, int points, boolean won) {
        int[] m = matches.computeIfAbsent(uid, k -> new int[3]);
        m[0] += points;
        m[1]++;
        if (won) m[2]++;
    }

    /** All challenge points of uid: season challenges plus friend and random-opponent challenges. */
    public static int totalScore(int uid) {
        int t = 0;
        for (Play p : plays) if (p.uid == uid) t += p.points;
        int[] m = matches.get(uid);
        return t + (m == null ? 0 : m[0]);
    }

    /** Per cent of uid's friend and random-opponent challenges won, rounded ("0" with none). */
    public static String winPer(int uid) {
        int[] m = matches.get(uid);
        return m == null || m[1] == 0 ? "0" : String.valueOf(Math.round(m[2] * 100f / m[1]));
    }

    /** Season challenge score of an answer list: 10 a right answer, 20 from the fourth right answer in a row on;
     *  a wrong answer ends the run, an unanswered question ("") leaves it as it is. */
    static int score(List<Question> qs, String answers) {
        String[] given = answers.split(",", -1);
        int points = 0, run = 0;
        for (int i = 0; i < qs.size() && i < given.length; i++) {
            String a = given[i].trim();
            if (a.isEmpty()) continue;
            if (a.equalsIgnoreCase(qs.get(i).trueans)) {
                run++;
                points += run > 3 ? 20 : 10;
            } else {
                run = 0;
            }
        }
        return points;
    }

    // ---- helpers

    private String photo(Store.User u) {
        return u.photo != null && !u.photo.isEmpty() ? u.photo : store.url("avatar/" + u.uid + ".png");
    }

    /** The current season: the last one of the seed. */
    private Season current() {
        return seed.seasons.get(seed.seasons.size() - 1);
    }

    private Season season(String id) {
        for (Season s : seed.seasons) if (String.valueOf(s.id).equals(id.trim())) return s;
        return null;
    }

    private static Subject subject(Season s, String sid) {
        for (Subject x : s.subjects) if (String.valueOf(x.sid).equals(sid.trim())) return x;
        return null;
    }

    private static Subject subjectByKey(Season s, String key) {
        for (Subject x : s.subjects) if (x.key.equals(key)) return x;
        return null;
    }

    private static Play play(int uid, int seaid, int sid) {
        for (Play p : plays) if (p.uid == uid && p.seaid == seaid && p.sid == sid) return p;
        return null;
    }

    /** Season points per user (sid 0 = all subjects), ranked: score high to low, then who got there first. */
    private List<Map<String, Object>> ranking(Season s, int sid, boolean withPhoto) {
        Map<Integer, int[]> score = new LinkedHashMap<>(); // uid -> {points}
        Map<Integer, Long> last = new HashMap<>();
        for (Play p : plays) {
            if (p.seaid != s.id || (sid != 0 && p.sid != sid)) continue;
            score.computeIfAbsent(p.uid, k -> new int[1])[0] += p.points;
            last.merge(p.uid, p.time, Math::max);
        }
        List<Integer> uids = new ArrayList<>(score.keySet());
        uids.sort(Comparator.<Integer>comparingInt(u -> -score.get(u)[0]).thenComparingLong(last::get)
                .thenComparingInt(u -> u));
        List<Map<String, Object>> l = new ArrayList<>();
        for (int uid : uids) {
            Store.User u = store.byUid(String.valueOf(uid));
            if (u == null) continue;
            Map<String, Object> row = reply("uid", uid, "name", u.name, "score", String.valueOf(score.get(uid)[0]));
            if (withPhoto) row.put("photo", photo(u));
            l.add(row);
        }
        return l;
    }

    // ---- endpoints

    Object dashboard(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        int unread = 0;
        for (Entry e : entries) if (e.uid == u.uid && !e.read) unread++;
        return reply("status", "success", "msg", "", "total_friend", friendCount(u.uid), "active_log", unread,
                "tot_score", String.valueOf(totalScore(u.uid)), "win_per", winPer(u.uid));
    }

    Object seasonMain(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Season s = current();
        Map<String, Object> out = reply("status", "success", "msg", "", "season_id", String.valueOf(s.id),
                "season_title", s.title, "season_date_range", s.date_range);
        Map<String, Object> boards = reply("over_all", reply("title", "Overall", "data", top(ranking(s, 0, false))));
        for (Subject x : s.subjects) {
            out.put(x.key, reply("sid", String.valueOf(x.sid), "subject_name", x.name, "cid", String.valueOf(x.cid),
                    "chapter_name", x.chapter_name, "challenge_over", play(u.uid, s.id, x.sid) == null ? 0 : 1));
            boards.put(x.key + "_list", reply("title", x.name, "data", top(ranking(s, x.sid, false))));
        }
        out.put("leaderboard_list", boards);
        return out;
    }

    private static List<Map<String, Object>> top(List<Map<String, Object>> l) {
        return new ArrayList<>(l.subList(0, Math.min(TOP, l.size())));
    }

    Object exam(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Season s = season(r.get("seaid"));
        Subject x = s == null ? null : subject(s, r.get("sid"));
        if (x == null || !String.valueOf(x.cid).equals(r.get("cid").trim()))
            return reply("status", "failed", "msg", "This challenge is not part of the season.");
        if (play(u.uid, s.id, x.sid) != null)
            return reply("status", "challenge_over", "msg", "You have already taken this challenge.");
        return reply("status", "success", "msg", "", "season_id", String.valueOf(s.id), "user_name", u.name,
                "user_photo", photo(u), "sid", String.valueOf(x.sid), "cid", String.valueOf(x.cid),
                "cname", x.chapter_name, "totmcq", String.valueOf(x.questions.size()),
                "tottime", String.valueOf(s.tottime), "questions", x.questions);
    }

    Object end(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Season s = season(r.get("seaid"));
        Subject x = s == null ? null : subject(s, r.get("sid"));
        if (x == null) return reply("status", "failed", "msg", "This challenge is not part of the season.");
        if (play(u.uid, s.id, x.sid) != null)
            return reply("status", "challenge_over", "msg", "You have already taken this challenge.");
        Play p = new Play();
        p.uid = u.uid;
        p.seaid = s.id;
        p.sid = x.sid;
        p.answers = r.get("answers");
        p.extime = r.get("extime");
        p.points = score(x.questions, p.answers);
        p.time = System.currentTimeMillis();
        plays.add(p);
        log(u.uid, "CHALLENGE", "Koncept Challenge", "You scored <b>" + p.points + "</b> points in <b>" + x.name + "</b> ("
                + s.title + ").");
        return reply("status", "success", "msg", "", "sid", String.valueOf(x.sid), "season_id", String.valueOf(s.id),
                "answers", p.answers, "extime", p.extime, "point", String.valueOf(p.points));
    }

    Object scoreboard(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Season s = season(r.get("seaid"));
        Subject x = s == null ? null : subject(s, r.get("sid"));
        Play mine = x == null ? null : play(u.uid, s.id, x.sid);
        if (mine == null) return reply("status", "not_found", "msg", "You have not taken this challenge yet.");
        List<Map<String, Object>> others = new ArrayList<>();
        for (Map<String, Object> row : ranking(s, x.sid, true)) {
            if (((Integer) row.get("uid")) == u.uid || others.size() == 3) continue;
            others.add(reply("name", row.get("name"), "score", row.get("score"), "photo", row.get("photo")));
        }
        String date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(mine.time));
        return reply("status", "success", "msg", "", "season_id", String.valueOf(s.id), "season_title", s.title,
                "title", x.name + " - " + date, "user_name", u.name, "user_photo", photo(u), "user_score", mine.points,
                "random_users_score", others);
    }

    Object participants(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Season s = season(r.get("seaid"));
        String sname = r.get("sname");
        Subject x = s == null ? null : subjectByKey(s, sname);
        if (s == null || (x == null && !"all".equals(sname)))
            return reply("status", "failed", "msg", "No such leaderboard.");
        return reply("status", "success", "msg", "", "season_id", String.valueOf(s.id), "season_title", s.title,
                "participate_list", ranking(s, x == null ? 0 : x.sid, true));
    }

    Object friendDetail(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Store.User f = r.store.byUid(r.get("fid"));
        if (f == null) return reply("status", "not_found", "msg", "No such user.");
        String state = friendState(u.uid, f.uid), friend;
        if (f.uid == u.uid) friend = "";
        else if (FRIENDS.equals(state)) friend = "unfriend";
        else if (SENT.equals(state)) friend = "pending";
        else friend = "addfriend"; // none, or f asked u: accepting makes them friends
        return reply("status", "success", "msg", "", "name", f.name, "photo", photo(f), "tot_score", totalScore(f.uid),
                "win_per", winPer(f.uid) + "%", "friend", friend);
    }

    Object activityLog(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        int page = Math.max(1, r.getInt("pages", 1));
        List<Entry> mine = new ArrayList<>();
        for (int i = entries.size() - 1; i >= 0; i--) if (entries.get(i).uid == u.uid) mine.add(entries.get(i));
        int from = Math.min(mine.size(), (page - 1) * PAGE), to = Math.min(mine.size(), from + PAGE);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Entry e : mine.subList(from, to)) {
            list.add(reply("id", String.valueOf(e.id), "ntype", e.ntype, "title", e.title, "ndate", e.ndate,
                    "msg", e.msg, "read", e.read ? "read" : "unread"));
            e.read = true;
        }
        return reply("status", "success", "msg", "", "loadmore", to < mine.size() ? "yes" : "no",
                "totnoti", String.valueOf(mine.size()), "list", list);
    }
}
