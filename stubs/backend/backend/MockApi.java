// Stand-in for the app's server: the mock exam endpoints (subject-wise and paper-wise papers, real-time mocks),
// computed from seed-mock.json and what users send.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * mock, mockexam, mockend, mockresult, mockreview; realmockexam, realmockexamend, realmockexamfeedback,
 * realmockexamresult, realmockexamreview.
 * Marking: +1 a correct answer, -0.25 a wrong one, 0 unattempted. Papers are open to users whose plan allows
 * tests, while attempts remain (the seed's attempts less the user's stored submissions). Real-time parts open on
 * the seed's schedule, counted from the stand-in's start; they need a test plan and the ICAI profile.
 */
public final class MockApi {

    static final double WRONG = 0.25;

    static final class Question {
        String qno, level, que, trueans, description;
        int sid;
        Map<String, String> option;
    }

    static final class Paper {
        String key, id, title;
        int sid;
        List<String> questions;
    }

    static final class Group {
        String type;
        int attempts, minutes;
        List<Paper> papers;
    }

    static final class Session {
        String id, title;
        long opensAfterMinutes, openForMinutes;
        int minutes;
        List<String> questions;
    }

    static final class Mock {
        String id, title;
        long resultAfterMinutes;
        List<Session> sessions;
    }

    static final class Realtime {
        String instruction, icaimessage;
        List<Mock> mocks;
    }

    static final class Seed {
        List<Question> questions;
        Group subjectwise, paperwise;
        Realtime realtime;
    }

    /** A submitted paper or real-time part: the questions in the order sent and the answers given ("" = none). */
    static final class Attempt {
        int uid;
        String reviewid, type, id, extime, over;
        List<String> qnos = new ArrayList<>();
        Map<String, String> answers = new HashMap<>();
    }

    /** Marks of an attempt: counts, total and per subject id. */
    static final class Marks {
        int correct, wrong, unattempt;
        double total;
        Map<Integer, Double> bySid = new HashMap<>();
    }

    private static final Map<Store, MockApi> INSTANCES = new WeakHashMap<>();

    private final Store store;
    private final Seed seed = Store.seed("seed-mock.json", Seed.class);
    private final Map<String, Question> questions = new LinkedHashMap<>();
    /** Submitted papers, in order; reviewid = index + 1. */
    private final List<Attempt> attempts = new ArrayList<>();
    /** Real-time parts: started ("uid:mock:session") and submitted (same key). */
    private final Set<String> started = new HashSet<>();
    private final Map<String, Attempt> parts = new HashMap<>();
    /** Feedback per part ("uid:mock:session" -> ans1..ans6). */
    final Map<String, Map<String, String>> feedback = new HashMap<>();
    /** The schedule's origin: real-time parts open so many minutes after it. */
    private final long start = System.currentTimeMillis();
    /** Moves the stand-in's clock (tests only). */
    public long shiftMillis;

    private MockApi(Store store) {
        this.store = store;
        for (Question q : seed.questions) questions.put(q.qno, q);
    }

    /** The mock state of a running stand-in. */
    public static synchronized MockApi of(Store store) {
        return INSTANCES.get(store);
    }

    static void register(Backend b) {
        MockApi api = new MockApi(b.store);
        synchronized (MockApi.class) {
            INSTANCES.put(b.store, api);
        }
        b.on("mock", api::list);
        b.on("mockexam", api::exam);
        b.on("mockend", api::end);
        b.on("mockresult", api::result);
        b.on("mockreview", api::review);
        b.on("realmockexam", api::realExam);
        b.on("realmockexamend", api::realEnd);
        b.on("realmockexamfeedback", api::realFeedback);
        b.on("realmockexamresult", api::realResult);
        b.on("realmockexamreview", api::realReview);
    }

    long now() {
        return System.currentTimeMillis() + shiftMillis;
    }

    private static Map<String, Object> invalid() {
        return Backend.reply("status", "invalid", "msg", "Your session has expired, please sign in again");
    }

    private static Map<String, Object> fail(String msg) {
        return Backend.reply("status", "fail", "msg", msg);
    }

    private static String date(long time) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(time));
    }

    /** 2.0 -> "2", 2.75 -> "2.75". */
    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 100) / 100.0);
    }

    static String emoji(double marks, int max) {
        double p = max == 0 ? 0 : marks * 100 / max;
        return p >= 80 ? "emoji_excellent" : p >= 60 ? "emoji_good" : p >= 40 ? "emoji_average" : "emoji_poor";
    }

    // ---- papers

    private Group group(String type) {
        return seed.subjectwise.type.equals(type) ? seed.subjectwise : seed.paperwise.type.equals(type) ? seed.paperwise : null;
    }

    private Paper paper(String type, String id) {
        Group g = group(type);
        if (g != null) for (Paper p : g.papers) if (p.id.equals(id)) return p;
        return null;
    }

    private String title(Paper p) {
        return p.title != null ? p.title : Catalog.subject(p.sid).name;
    }

    private int remaining(Store.User u, String type, Paper p) {
        int used = 0;
        for (Attempt a : attempts) if (a.uid == u.uid && a.type.equals(type) && a.id.equals(p.id)) used++;
        return Math.max(0, group(type).attempts - used);
    }

    private Map<String, Object> card(Store.User u, Group g, Paper p) {
        int left = remaining(u, g.type, p);
        return Backend.reply("id", p.id, "title", title(p), "marks", "Marks: " + p.questions.size(),
                "remaining", String.valueOf(left), "permision", Store.allows(u, "test") && left > 0 ? "yes" : "no");
    }

    private Object list(Req r) {
        Store.User u = r.user();
        if (u == null) {
            Map<String, Object> m = invalid();
            m.put("subjectwise", new ArrayList<>());
            m.put("paperwise", new ArrayList<>());
            m.put("realtimeexam", new ArrayList<>());
            return m;
        }
        Map<String, Object> subjects = Backend.reply("type", seed.subjectwise.type);
        for (Paper p : seed.subjectwise.papers) subjects.put(p.key, card(u, seed.subjectwise, p));
        Map<String, Object> papers = Backend.reply("type", seed.paperwise.type);
        for (Paper p : seed.paperwise.papers) papers.put(p.key, card(u, seed.paperwise, p));
        Map<String, Object> real = Backend.reply("type", "realtime", "instruction", seed.realtime.instruction,
                "icai", u.icai ? "yes" : "no", "icaimessage", seed.realtime.icaimessage, "servertime", date(now()));
        for (int i = 0; i < seed.realtime.mocks.size(); i++) {
            Mock m = seed.realtime.mocks.get(i);
            Map<String, Object> card = Backend.reply("id", m.id, "examover", now() >= closes(m) ? "1" : "0",
                    "examdate", "Exam on " + date(opens(m.sessions.get(0))));
            for (Session s : m.sessions) card.put("session" + s.id + "time", state(u, m, s));
            boolean declared = now() >= resultAt(m);
            card.put("result", declared ? "1" : "0");
            card.put("resultdate", (declared ? "Result declared on " : "Result on ") + date(resultAt(m)));
            real.put("mock" + (i + 1), card);
        }
        return Backend.reply("status", "success", "subjectwise", Arrays.asList(subjects), "paperwise", Arrays.asList(papers),
                "realtimeexam", Arrays.asList(real));
    }

    private List<Map<String, Object>> questionList(List<String> qnos, Attempt a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String qno : qnos) {
            Question q = questions.get(qno);
            list.add(Backend.reply("qno", q.qno, "que", q.que, "option", q.option,
                    "trueans", a == null ? "" : q.trueans, "userans", a == null ? "" : a.answers.getOrDefault(qno, ""),
                    "level", q.level, "description", a == null ? "" : q.description, "mark", "no", "helpful", ""));
        }
        return list;
    }

    /** Why the user may not take or submit this paper, or null when they may. */
    private Object refused(Req r, Store.User u, Paper p) {
        if (u == null) return invalid();
        if (p == null) return fail("No such mock exam");
        if (!Store.allows(u, "test")) return fail("Mock exams come with a test plan");
        if (remaining(u, r.get("type"), p) == 0) return fail("You have no attempts left for this mock exam");
        return null;
    }

    private Object exam(Req r) {
        Store.User u = r.user();
        Paper p = paper(r.get("type"), r.get("id"));
        Object refused = refused(r, u, p);
        if (refused != null) return refused;
        Map<String, Object> m = Backend.reply("status", "success", "msg", "", "type", r.get("type"), "id", p.id,
                "title", title(p), "totmcq", p.questions.size(), "tottime", group(r.get("type")).minutes);
        m.put("questions", questionList(p.questions, null));
        return m;
    }

    /** Pairs the sent question ids with the sent answers by position; only the part's own questions count. */
    private static Attempt attempt(Req r, Store.User u, List<String> allowed) {
        Attempt a = new Attempt();
        a.uid = u.uid;
        a.extime = r.get("extime");
        String[] ids = r.get("questions").split(",", -1);
        String[] ans = r.get("answers").split(",", -1);
        for (int i = 0; i < ids.length; i++) {
            String answer = i < ans.length ? ans[i].trim().toUpperCase(Locale.ROOT) : "";
            if (allowed.contains(ids[i]) && !a.answers.containsKey(ids[i])) a.answers.put(ids[i], answer);
        }
        a.qnos.addAll(allowed);
        return a;
    }

    Marks marks(Attempt a) {
        Marks m = new Marks();
        for (String qno : a.qnos) {
            Question q = questions.get(qno);
            String given = a.answers.getOrDefault(qno, "");
            double d = given.isEmpty() ? 0 : given.equals(q.trueans) ? 1 : -WRONG;
            if (given.isEmpty()) m.unattempt++;
            else if (d > 0) m.correct++;
            else m.wrong++;
            m.total += d;
            m.bySid.merge(q.sid, d, Double::sum);
        }
        return m;
    }

    private Object end(Req r) {
        Store.User u = r.user();
        Paper p = paper(r.get("type"), r.get("id"));
        Object refused = refused(r, u, p);
        if (refused != null) return refused;
        Attempt a = attempt(r, u, p.questions);
        a.type = r.get("type");
        a.id = p.id;
        attempts.add(a);
        a.reviewid = String.valueOf(attempts.size());
        return Backend.reply("status", "success", "msg", "Your answers are submitted", "reviewid", a.reviewid);
    }

    private Attempt stored(Store.User u, Req r) {
        try {
            Attempt a = attempts.get(Integer.parseInt(r.get("reviewid").trim()) - 1);
            return a.uid == u.uid && a.type.equals(r.get("type")) && a.id.equals(r.get("id")) ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object result(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Attempt a = stored(u, r);
        if (a == null) return fail("No such attempt");
        Paper p = paper(a.type, a.id);
        Marks m = marks(a);
        return Backend.reply("status", "success", "msg", "", "type", a.type, "id", a.id, "title", title(p),
                "totmcq", a.qnos.size(), "extime", a.extime, "score", num(m.total) + " / " + a.qnos.size(),
                "correct", String.valueOf(m.correct), "wrong", String.valueOf(m.wrong),
                "unattempt", String.valueOf(m.unattempt), "emoji", emoji(m.total, a.qnos.size()));
    }

    private Object review(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Attempt a = stored(u, r);
        if (a == null) return fail("No such attempt");
        Map<String, Object> m = Backend.reply("status", "success", "msg", "", "type", a.type, "id", a.id,
                "title", title(paper(a.type, a.id)), "totmcq", a.qnos.size());
        m.put("questions", questionList(a.qnos, a));
        return m;
    }

    // ---- real-time mocks

    private long opens(Session s) {
        return start + s.opensAfterMinutes * 60000L;
    }

    private long closes(Session s) {
        return opens(s) + s.openForMinutes * 60000L;
    }

    private long closes(Mock m) {
        long t = 0;
        for (Session s : m.sessions) t = Math.max(t, closes(s));
        return t;
    }

    private long resultAt(Mock m) {
        return start + m.resultAfterMinutes * 60000L;
    }

    private static String key(Store.User u, Mock m, Session s) {
        return u.uid + ":" + m.id + ":" + s.id;
    }

    /** "attempt" (submitted), minutes until it opens, "start" (open now) or "over". */
    private String state(Store.User u, Mock m, Session s) {
        if (parts.containsKey(key(u, m, s))) return "attempt";
        long t = now();
        if (t < opens(s)) return String.format(Locale.ROOT, "%.2f", (opens(s) - t) / 60000.0);
        return t < closes(s) ? "start" : "over";
    }

    private Mock mock(String id) {
        for (Mock m : seed.realtime.mocks) if (m.id.equals(id)) return m;
        return null;
    }

    private static Session session(Mock m, String id) {
        if (m != null) for (Session s : m.sessions) if (s.id.equals(id)) return s;
        return null;
    }

    private Object realExam(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Mock m = mock(r.get("mockid"));
        Session s = session(m, r.get("sessionid"));
        if (s == null) return fail("No such mock exam");
        if (!Store.allows(u, "test")) return fail("Mock exams come with a test plan");
        if (!u.icai) return fail("Complete your ICAI profile to take the real-time mock exams");
        String state = state(u, m, s);
        if (state.equals("attempt")) return fail("You have already attempted this part");
        if (state.equals("over")) return fail("This part is over");
        if (!state.equals("start")) return fail("This part opens on " + date(opens(s)));
        started.add(key(u, m, s));
        Map<String, Object> reply = Backend.reply("status", "success", "msg", "", "type", "realtime", "id", m.id,
                "title", s.title, "totmcq", s.questions.size(), "tottime", s.minutes);
        reply.put("questions", questionList(s.questions, null));
        return reply;
    }

    private Object realEnd(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Mock m = mock(r.get("mockid"));
        Session s = session(m, r.get("sessionid"));
        if (s == null) return fail("No such mock exam");
        if (!started.contains(key(u, m, s))) return fail("This part was not started");
        if (parts.containsKey(key(u, m, s))) return fail("You have already submitted this part");
        Attempt a = attempt(r, u, s.questions);
        a.type = "realtime";
        a.id = m.id + ":" + s.id;
        a.over = r.get("over");
        parts.put(key(u, m, s), a);
        return Backend.reply("status", "success", "msg", "Your answers are submitted", "mockid", m.id, "sessionid", s.id);
    }

    private Object realFeedback(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Mock m = mock(r.get("mockid"));
        Session s = session(m, r.get("sessionid"));
        if (s == null) return fail("No such mock exam");
        if (!parts.containsKey(key(u, m, s))) return fail("Submit the part before its feedback");
        int expected = r.getInt("ans3", -1);
        if (expected < 0 || expected > 100) return fail("Enter Score 0 to 100");
        Map<String, String> f = new LinkedHashMap<>();
        for (int i = 1; i <= 6; i++) f.put("ans" + i, r.get("ans" + i));
        feedback.put(key(u, m, s), f);
        return Backend.reply("status", "success", "msg", "Thank you for your feedback");
    }

    /** The user's marks in a mock: both parts together (null if no part was submitted). */
    private Marks mockMarks(int uid, Mock m) {
        Marks total = new Marks();
        boolean any = false;
        for (Session s : m.sessions) {
            Attempt a = parts.get(uid + ":" + m.id + ":" + s.id);
            if (a == null) continue;
            any = true;
            Marks x = marks(a);
            total.total += x.total;
            x.bySid.forEach((sid, d) -> total.bySid.merge(sid, d, Double::sum));
        }
        return any ? total : null;
    }

    private Object realResult(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Mock m = mock(r.get("mockid"));
        if (m == null) return fail("No such mock exam");
        if (now() < resultAt(m)) return fail("The result will be declared on " + date(resultAt(m)));
        Marks mine = mockMarks(u.uid, m);
        if (mine == null) return fail("You did not attempt this mock exam");
        // Subject maxima: 1 mark a question of that subject over both parts.
        Map<Integer, Integer> max = new HashMap<>();
        int all = 0;
        for (Session s : m.sessions) for (String qno : s.questions) {
            max.merge(questions.get(qno).sid, 1, Integer::sum);
            all++;
        }
        boolean pass = mine.total * 100 >= all * 50.0;
        Map<Integer, Double> top = new HashMap<>();
        List<Object[]> ranking = new ArrayList<>();
        for (Store.User x : store.users()) {
            Marks xm = mockMarks(x.uid, m);
            if (xm == null) continue;
            ranking.add(new Object[]{x.name, xm.total});
            for (int sid : max.keySet()) top.merge(sid, xm.bySid.getOrDefault(sid, 0.0), Math::max);
        }
        ranking.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        List<Map<String, Object>> toppers = new ArrayList<>();
        for (Object[] x : ranking.subList(0, Math.min(5, ranking.size())))
            toppers.add(Backend.reply("name", x[0], "score", num((Double) x[1])));
        Map<String, Object> student = new LinkedHashMap<>(), topper = new LinkedHashMap<>();
        for (Catalog.Subject s : Catalog.subjects()) {
            String code = s.code.toLowerCase(Locale.ROOT);
            double got = mine.bySid.getOrDefault(s.sid, 0.0);
            if (max.containsKey(s.sid) && got * 100 < max.get(s.sid) * 40.0) pass = false;
            student.put(code, num(got));
            topper.put(code, num(top.getOrDefault(s.sid, 0.0)));
        }
        Map<String, Object> reply = Backend.reply("status", "success", "msg", "",
                "review1", parts.containsKey(u.uid + ":" + m.id + ":1") ? "1" : "0",
                "review2", parts.containsKey(u.uid + ":" + m.id + ":2") ? "1" : "0",
                "score", num(mine.total) + " / " + all, "result", pass ? "Pass" : "Fail", "emoji", emoji(mine.total, all));
        reply.put("student", student);
        reply.put("mark_topper", topper);
        reply.put("topper_list", toppers);
        return reply;
    }

    private Object realReview(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Mock m = mock(r.get("mockid"));
        Session s = session(m, r.get("sessionid"));
        if (s == null) return fail("No such mock exam");
        if (now() < resultAt(m)) return fail("The review opens with the result on " + date(resultAt(m)));
        Attempt a = parts.get(key(u, m, s));
        if (a == null) return fail("You did not attempt this part");
        Map<String, Object> reply = Backend.reply("status", "success", "msg", "", "mockid", m.id, "sessionid", s.id,
                "title", s.title, "totmcq", a.qnos.size());
        reply.put("questions", questionList(a.qnos, a));
        return reply;
    }
}
