// Stand-in for the app's server: intense practice, chapter tests ("meticulous") and the doubt cart, computed from
// the questions in seed-practice.json (by the catalogue's topic ids) and what each user sends.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static backend.Backend.denied;
import static backend.Backend.reply;

/** gettopics, intense, intense_select, intense_helpful, intense_mark, intense_doubt, meticulous, meticulous_end,
 *  meticulous_result, meticulous_review, getdoubt, doubtlist, doubtview, redoubt. */
public final class PracticeApi {

    /** A question of a topic (seed-practice.json). */
    static final class Question {
        String qno, level, que, trueans, description;
        int tid;
        Map<String, String> option;
    }

    static final class Seed {
        int minutes_per_question;
        List<Question> questions;
    }

    /** A doubt a user added from practice. state: process (waiting for the answer), complete (answered),
     *  redoubt (asked again, waiting). */
    public static final class Doubt {
        public int id, uid, sid, cid, tid;
        public String qno, state = "process", date, comment = "";
        /** When the doubt (or the re-doubt) was asked; the stand-in's faculty answers answerAfterMillis later. */
        public long askedAt;
        /** A re-doubt has been answered. */
        public boolean reanswered;
    }

    /** A submitted chapter test, kept under its review id. */
    public static final class Attempt {
        public int reviewid, uid, sid, cid;
        public String extime;
        public List<String> qnos = new ArrayList<>(), answers = new ArrayList<>();
        public int correct, wrong, unattempt;
        public double score;
    }

    private static final Map<Store, PracticeApi> INSTANCES = new WeakHashMap<>();
    /** Marks per correct answer and per wrong answer in a chapter test. */
    static final double MARK = 1, NEGATIVE = 0.25;

    private final Store store;
    private final Seed seed = Store.seed("seed-practice.json", Seed.class);
    /** Last practice answer per "uid:qno". */
    private final Map<String, String> answers = new HashMap<>();
    private final Set<String> marked = new HashSet<>();
    private final Map<String, String> helpful = new HashMap<>();
    public final List<Doubt> doubts = new ArrayList<>();
    public final List<Attempt> attempts = new ArrayList<>();
    /** How long the stand-in's faculty takes to answer a doubt or a re-doubt. */
    public long answerAfterMillis = 30_000;

    private PracticeApi(Store store) {
        this.store = store;
    }

    /** The practice state of a running stand-in. */
    public static synchronized PracticeApi of(Store store) {
        return INSTANCES.get(store);
    }

    static void register(Backend b) {
        PracticeApi api = new PracticeApi(b.store);
        synchronized (PracticeApi.class) {
            INSTANCES.put(b.store, api);
        }
        b.on("gettopics", api::topics);
        b.on("intense", api::intense);
        b.on("intense_select", api::select);
        b.on("intense_helpful", api::helpful);
        b.on("intense_mark", api::mark);
        b.on("intense_doubt", api::addDoubt);
        b.on("meticulous", api::test);
        b.on("meticulous_end", api::testEnd);
        b.on("meticulous_result", api::testResult);
        b.on("meticulous_review", api::testReview);
        b.on("getdoubt", api::doubtCounts);
        b.on("doubtlist", api::doubtList);
        b.on("doubtview", api::doubtView);
        b.on("redoubt", api::redoubt);
        ClassroomApi classroom = ClassroomApi.of(b.store);
        if (classroom != null) {
            classroom.intenseProgress = api::intenseProgress;
            classroom.testProgress = api::testProgress;
        }
    }

    // ---- questions

    private List<Question> ofTopic(int tid) {
        List<Question> l = new ArrayList<>();
        for (Question q : seed.questions) if (q.tid == tid) l.add(q);
        return l;
    }

    private List<Question> ofChapter(Catalog.Chapter c) {
        List<Question> l = new ArrayList<>();
        for (Catalog.Topic t : c.topics) l.addAll(ofTopic(t.id));
        return l;
    }

    private Question question(String qno) {
        for (Question q : seed.questions) if (q.qno.equals(qno)) return q;
        return null;
    }

    /** The chapter asked for (sid and cid must agree), or null. */
    private static Catalog.Chapter chapterOf(Req r) {
        Catalog.Chapter c = Catalog.chapter(Catalog.id(r.get("cid")));
        return c != null && c.sid() == Catalog.id(r.get("sid")) ? c : null;
    }

    /** The question asked for, if it lies in the topic, chapter and subject sent. */
    private Question questionOf(Req r) {
        Catalog.Chapter c = chapterOf(r);
        Question q = question(r.get("qid"));
        return c != null && q != null && q.tid == Catalog.id(r.get("tid")) && q.tid / 10 == c.cid ? q : null;
    }

    private static String key(Store.User u, String qno) {
        return u.uid + ":" + qno;
    }

    private static Map<String, Object> fail(String msg) {
        return reply("status", "fail", "msg", msg);
    }

    private static final String NO_PRACTICE = "Your plan does not include practice. Please subscribe to a plan with practice.";
    private static final String NO_TEST = "Your plan does not include chapter tests. Please subscribe to a plan with tests.";

    // ---- intense practice

    /** Whether q belongs to the set atid (all | incorrect | mark | unattempt) for the user. */
    private boolean inSet(Store.User u, Question q, String atid) {
        String a = answers.get(key(u, q.qno));
        switch (atid) {
            case "all": return true;
            case "incorrect": return a != null && !a.equalsIgnoreCase(q.trueans);
            case "mark": return marked.contains(key(u, q.qno));
            case "unattempt": return a == null;
            default: return false;
        }
    }

    private Map<String, Object> count(Store.User u, List<Question> qs, String atid) {
        int n = 0;
        for (Question q : qs) if (inSet(u, q, atid)) n++;
        return reply("atid", atid, "total", String.valueOf(n));
    }

    private Object topics(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        List<Map<String, Object>> topics = new ArrayList<>();
        Catalog.Chapter c = chapterOf(r);
        if (c == null) return reply("status", "not_found", "msg", "No such chapter", "topics", topics);
        if (!Store.allows(u, "practice"))
            return reply("status", "fail", "msg", NO_PRACTICE, "sid", r.get("sid"), "cid", r.get("cid"), "cname", c.cname,
                    "topics", topics);
        for (Catalog.Topic t : c.topics) {
            List<Question> qs = ofTopic(t.id);
            topics.add(reply("tid", String.valueOf(t.id), "tname", t.title, "mcq", reply(
                    "all", count(u, qs, "all"), "incorrect", count(u, qs, "incorrect"),
                    "mark", count(u, qs, "mark"), "unattempt", count(u, qs, "unattempt"))));
        }
        return reply("status", "success", "sid", String.valueOf(c.sid()), "cid", String.valueOf(c.cid), "cname", c.cname,
                "topics", topics);
    }

    private boolean hasDoubt(Store.User u, String qno) {
        for (Doubt d : doubts) if (d.uid == u.uid && d.qno.equals(qno)) return true;
        return false;
    }

    private static final Map<String, String> SET_NAMES = new LinkedHashMap<>();
    static {
        SET_NAMES.put("all", "All questions");
        SET_NAMES.put("incorrect", "Incorrect");
        SET_NAMES.put("mark", "Marked");
        SET_NAMES.put("unattempt", "Unattempted");
    }

    private Object intense(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        if (!Store.allows(u, "practice")) return fail(NO_PRACTICE);
        Catalog.Chapter c = chapterOf(r);
        Catalog.Topic t = Catalog.topic(Catalog.id(r.get("tid")));
        String atid = r.get("atid");
        if (c == null || t == null || t.id / 10 != c.cid || !SET_NAMES.containsKey(atid))
            return fail("No such topic or question set");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Question q : ofTopic(t.id)) {
            if (!inSet(u, q, atid)) continue;
            String a = answers.get(key(u, q.qno));
            String h = helpful.get(key(u, q.qno));
            list.add(reply("qno", q.qno, "que", q.que, "option", q.option, "trueans", q.trueans,
                    "userans", a == null ? "" : a, "level", q.level, "description", q.description,
                    "mark", marked.contains(key(u, q.qno)) ? "yes" : "no", "doubt", hasDoubt(u, q.qno) ? "yes" : "no",
                    "helpful", h == null ? "" : h));
        }
        if (list.isEmpty()) return fail("There are no questions in this set.");
        return reply("status", "success", "msg", "", "sid", String.valueOf(c.sid()), "cid", String.valueOf(c.cid),
                "cname", c.cname, "tid", String.valueOf(t.id), "tname", t.title, "testtype", SET_NAMES.get(atid),
                "totmcq", list.size(), "questions", list);
    }

    private Object select(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        if (!Store.allows(u, "practice")) return fail(NO_PRACTICE);
        Question q = questionOf(r);
        String a = r.get("uans").trim().toUpperCase(Locale.ROOT);
        if (q == null) return fail("No such question");
        if (!a.matches("[ABCD]")) return fail("Choose one of A, B, C and D");
        answers.put(key(u, q.qno), a);
        return reply("status", "success", "msg", a.equals(q.trueans) ? "Correct" : "Incorrect");
    }

    private Object helpful(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        if (!Store.allows(u, "practice")) return fail(NO_PRACTICE);
        Question q = questionOf(r);
        String h = r.get("helpful");
        if (q == null) return fail("No such question");
        if (!h.equals("yes") && !h.equals("no")) return fail("Answer yes or no");
        helpful.put(key(u, q.qno), h);
        return reply("status", "success", "msg", "Thank you for your feedback");
    }

    private Object mark(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        if (!Store.allows(u, "practice")) return fail(NO_PRACTICE);
        Question q = questionOf(r);
        if (q == null) return fail("No such question");
        if (Boolean.parseBoolean(r.get("mark"))) marked.add(key(u, q.qno));
        else marked.remove(key(u, q.qno));
        return reply("status", "success", "msg", "");
    }

    private Object addDoubt(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        if (!Store.allows(u, "practice")) return fail(NO_PRACTICE);
        Question q = questionOf(r);
        if (q == null) return fail("No such question");
        if (hasDoubt(u, q.qno)) return reply("status", "already", "msg", "Already in Cart");
        Doubt d = new Doubt();
        d.id = doubts.size() + 1;
        d.uid = u.uid;
        d.tid = q.tid;
        d.cid = q.tid / 10;
        d.sid = d.cid / 100;
        d.qno = q.qno;
        d.askedAt = System.currentTimeMillis();
        d.date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(d.askedAt));
        doubts.add(d);
        return reply("status", "success", "msg", "Added to your doubt cart");
    }

    /** Per cent of the chapter's questions the user has answered in practice (getchapter's intense.progress). */
    private double intenseProgress(Store.User u, Catalog.Chapter c) {
        List<Question> qs = ofChapter(c);
        int n = 0;
        for (Question q : qs) if (answers.containsKey(key(u, q.qno))) n++;
        return qs.isEmpty() ? 0 : Math.round(n * 1000.0 / qs.size()) / 10.0;
    }

    // ---- chapter tests

    private static Map<String, Object> testQuestion(Question q, String userans) {
        return reply("qno", q.qno, "que", q.que, "option", q.option, "trueans", q.trueans, "userans", userans,
                "level", q.level, "description", q.description, "mark", "no", "helpful", "");
    }

    private Object test(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        if (!Store.allows(u, "test")) return fail(NO_TEST);
        Catalog.Chapter c = chapterOf(r);
        if (c == null) return fail("No such chapter");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Question q : ofChapter(c)) list.add(testQuestion(q, ""));
        return reply("status", "success", "msg", "", "sid", String.valueOf(c.sid()), "cid", String.valueOf(c.cid),
                "cname", c.cname, "totmcq", String.valueOf(list.size()),
                "tottime", String.valueOf(list.size() * seed.minutes_per_question), "questions", list);
    }

    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private Object testEnd(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        if (!Store.allows(u, "test")) return fail(NO_TEST);
        Catalog.Chapter c = chapterOf(r);
        if (c == null) return fail("No such chapter");
        String[] qnos = r.get("questions").split(",", -1), given = r.get("answers").split(",", -1);
        if (qnos.length != given.length) return fail("Questions and answers do not match");
        Attempt a = new Attempt();
        for (int i = 0; i < qnos.length; i++) {
            Question q = question(qnos[i].trim());
            if (q == null || q.tid / 10 != c.cid) return fail("Question " + qnos[i] + " is not in this chapter");
            String ans = given[i].trim().toUpperCase(Locale.ROOT);
            a.qnos.add(q.qno);
            a.answers.add(ans);
            if (ans.isEmpty()) a.unattempt++;
            else if (ans.equals(q.trueans)) a.correct++;
            else a.wrong++;
        }
        a.reviewid = attempts.size() + 1;
        a.uid = u.uid;
        a.sid = c.sid();
        a.cid = c.cid;
        a.extime = r.get("extime");
        a.score = a.correct * MARK - a.wrong * NEGATIVE;
        attempts.add(a);
        return reply("status", "success", "msg", "Your answers are submitted", "reviewid", String.valueOf(a.reviewid));
    }

    /** The user's attempt with the review id sent, for the chapter sent, or null. */
    private Attempt attemptOf(Req r, Store.User u) {
        int id = Catalog.id(r.get("reviewid"));
        for (Attempt a : attempts)
            if (a.reviewid == id && a.uid == u.uid && a.cid == Catalog.id(r.get("cid")) && a.sid == Catalog.id(r.get("sid")))
                return a;
        return null;
    }

    /** The app's emoji drawable for a score out of total. */
    static String emoji(double score, int total) {
        double p = total == 0 ? 0 : score / total;
        return p >= 0.75 ? "emoji_excellent" : p >= 0.5 ? "emoji_good" : p >= 0.25 ? "emoji_average" : "emoji_poor";
    }

    private Object testResult(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Attempt a = attemptOf(r, u);
        if (a == null) return fail("No such test attempt");
        Catalog.Chapter c = Catalog.chapter(a.cid);
        int total = a.qnos.size();
        return reply("status", "success", "msg", "", "sid", String.valueOf(a.sid), "cid", String.valueOf(a.cid),
                "cname", c.cname, "totmcq", String.valueOf(total), "extime", a.extime,
                "score", number(a.score) + " / " + number(total * MARK), "correct", String.valueOf(a.correct),
                "wrong", String.valueOf(a.wrong), "unattempt", String.valueOf(a.unattempt), "emoji", emoji(a.score, total));
    }

    private Object testReview(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Attempt a = attemptOf(r, u);
        if (a == null) return fail("No such test attempt");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < a.qnos.size(); i++) list.add(testQuestion(question(a.qnos.get(i)), a.answers.get(i)));
        return reply("status", "success", "msg", "", "sid", String.valueOf(a.sid), "cid", String.valueOf(a.cid),
                "cname", Catalog.chapter(a.cid).cname, "totmcq", String.valueOf(list.size()), "questions", list);
    }

    /** Best test score of the user in the chapter, per cent of the full marks (getchapter's meticulous.progress). */
    private double testProgress(Store.User u, Catalog.Chapter c) {
        double best = 0;
        for (Attempt a : attempts)
            if (a.uid == u.uid && a.cid == c.cid && !a.qnos.isEmpty()) best = Math.max(best, a.score / (a.qnos.size() * MARK));
        return Math.round(best * 1000) / 10.0;
    }

    // ---- doubt cart

    /** The stand-in's faculty: answers the user's doubts and re-doubts asked answerAfterMillis ago or earlier,
     *  and tells the user by a notification. */
    private void answerDue(Store.User u) {
        long now = System.currentTimeMillis();
        for (Doubt d : doubts) {
            if (d.uid != u.uid || d.state.equals("complete") || now - d.askedAt < answerAfterMillis) continue;
            boolean re = d.state.equals("redoubt");
            d.state = "complete";
            d.reanswered |= re;
            Store.Notification n = store.notify(u, re ? "REDOUBT" : "DOUBT",
                    (re ? "Your re-doubt on " : "Your doubt on ") + Catalog.topic(d.tid).title + " is answered", String.valueOf(d.id));
            n.type = d.state;
            n.sid = String.valueOf(d.sid);
            n.cid = String.valueOf(d.cid);
            n.did = String.valueOf(d.id);
        }
    }

    private static String state(String type) {
        switch (type) {
            case "complete": case "process": case "redoubt": return type;
            default: return null;
        }
    }

    private Map<String, Object> counts(Store.User u, Catalog.Subject s) {
        int[] n = new int[3];
        for (Doubt d : doubts) {
            if (d.uid != u.uid || d.sid != s.sid) continue;
            n[d.state.equals("complete") ? 0 : d.state.equals("process") ? 1 : 2]++;
        }
        return reply("sid", s.sid, "title", s.name, "complete", reply("type", "complete", "count", n[0]),
                "process", reply("type", "process", "count", n[1]), "redoubt", reply("type", "redoubt", "count", n[2]));
    }

    private Object doubtCounts(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        answerDue(u);
        Map<String, Object> subject = new LinkedHashMap<>();
        for (Catalog.Subject s : Catalog.subjects()) subject.put(s.code.toLowerCase(Locale.ROOT), counts(u, s));
        return reply("status", "success", "subject", subject);
    }

    private Object doubtList(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        answerDue(u);
        String type = state(r.get("type"));
        int sid = Catalog.id(r.get("sid"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (type == null || Catalog.subject(sid) == null)
            return reply("status", "fail", "msg", "No such subject or doubt type", "sid", sid, "type", r.get("type"), "list", list);
        for (int i = doubts.size() - 1; i >= 0; i--) {
            Doubt d = doubts.get(i);
            if (d.uid != u.uid || d.sid != sid || !d.state.equals(type)) continue;
            list.add(reply("id", d.id, "que", question(d.qno).que.replaceAll("<[^>]*>", "").trim(),
                    "cname", Catalog.chapter(d.cid).cname, "tname", Catalog.topic(d.tid).title, "cdate", d.date));
        }
        return reply("status", "success", "sid", sid, "type", type, "list", list);
    }

    /** The user's doubt with the id sent, in the subject sent, or null. */
    private Doubt doubtOf(Req r, Store.User u) {
        int id = Catalog.id(r.get("id"));
        for (Doubt d : doubts) if (d.id == id && d.uid == u.uid && d.sid == Catalog.id(r.get("sid"))) return d;
        return null;
    }

    private Object doubtView(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        answerDue(u);
        Doubt d = doubtOf(r, u);
        if (d == null) return fail("No such doubt");
        Question q = question(d.qno);
        Catalog.Video v = Catalog.video(d.tid);
        // A doubt in process has no answer yet; a re-doubt keeps the first answer while it waits.
        boolean answered = !d.state.equals("process");
        String title = d.state.equals("complete") ? "Doubt answered" : answered ? "Re-doubt in process" : "Doubt in process";
        String description = answered ? q.description : "<p>The faculty will answer your doubt soon.</p>";
        if (!d.comment.isEmpty()) description += "<p><b>Your re-doubt:</b> " + d.comment.replace("<", "&lt;") + "</p>";
        Map<String, Object> redoubt = reply("status", d.reanswered ? "yes" : "no",
                "rvilnk", d.reanswered ? store.url("video/redoubt-" + d.id + ".mp4") : "");
        return reply("status", "success", "sid", d.sid, "type", d.state, "list", reply("id", d.id, "title", title,
                "vlink", answered && v != null ? store.url(v.vlink) : "", "que", q.que, "descripation", description,
                "redoubt", redoubt));
    }

    private Object redoubt(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        if (!Store.allows(u, "practice")) return fail(NO_PRACTICE);
        answerDue(u);
        Doubt d = doubtOf(r, u);
        if (d == null) return fail("No such doubt");
        if (!d.state.equals("complete")) return fail("This doubt is not answered yet");
        d.state = "redoubt";
        d.comment = r.get("comment");
        d.askedAt = System.currentTimeMillis();
        return reply("status", "success", "msg", "Redoubt added successfully");
    }
}
