// Stand-in for the app's server: the trackboard endpoints (to-dos, performance, work log) and the notification list.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static backend.Backend.denied;
import static backend.Backend.reply;

/** todo_get, todo_add, todo, todo_delete, performance, worklog, noti_list, noti_read. */
public final class TrackboardApi {
    /** Notifications per noti_list page. */
    static final int PAGE = 10;

    /** A to-do of a user for a date. type: I (intense topic), V (video), M (meticulous test), S (subject mock). */
    static final class Todo {
        int id, uid, priority, sid, cid, tid, vid;
        String date, type, title;
        long added;
    }

    private final Store store;
    private final List<Todo> todos = new ArrayList<>();
    private int nextTodo = 1;

    private TrackboardApi(Store store) {
        this.store = store;
    }

    static void register(Backend b) {
        TrackboardApi t = new TrackboardApi(b.store);
        b.on("todo_get", t::todoGet);
        b.on("todo_add", t::todoAdd);
        b.on("todo", t::todo);
        b.on("todo_delete", t::todoDelete);
        b.on("performance", t::performance);
        b.on("worklog", t::worklog);
        b.on("noti_list", t::notiList);
        b.on("noti_read", t::notiRead);
    }

    // ---- to-dos

    private static Map<String, Object> option(String title, Object value) {
        return reply("title", title, "value", String.valueOf(value));
    }

    /** The next list of the add form, by the fields sent so far: types, subjects, chapters, then topics or videos. */
    private Object todoGet(Req r) {
        if (r.user() == null) return denied();
        String type = r.get("todotype");
        List<Map<String, Object>> list = new ArrayList<>();
        if (type.isEmpty()) {
            list.add(option("Intense practice (topic)", "I"));
            list.add(option("Video", "V"));
            list.add(option("Meticulous test (chapter)", "M"));
            list.add(option("Subject mock", "S"));
            return reply("status", "success", "todotype", list);
        }
        if (r.get("todosubject").isEmpty()) {
            for (Catalog.Subject s : Catalog.subjects()) list.add(option(s.name, s.sid));
            return reply("status", "success", "todosubject", list);
        }
        Catalog.Subject s = Catalog.subject(Catalog.id(r.get("todosubject")));
        if (s == null) return reply("status", "error", "msg", "No such subject");
        if (r.get("todochapter").isEmpty()) {
            // A subject mock covers the whole subject: no chapters, so the form ends here.
            if (!type.equals("S")) for (Catalog.Chapter c : s.chapters) list.add(option(c.cname, c.cid));
            return reply("status", "success", "todochapter", list);
        }
        Catalog.Chapter c = Catalog.chapter(Catalog.id(r.get("todochapter")));
        if (c == null || c.sid() != s.sid) return reply("status", "error", "msg", "No such chapter");
        if (type.equals("I")) for (Catalog.Topic t : c.topics) list.add(option(t.title, t.id));
        if (type.equals("V")) for (Catalog.Video v : c.videos) list.add(option(v.title, v.id));
        return reply("status", "success", "todotopic", type.equals("I") ? list : new ArrayList<>(),
                "todovideo", type.equals("V") ? list : new ArrayList<>());
    }

    private Object todoAdd(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        Todo t = new Todo();
        t.uid = u.uid;
        t.date = r.get("tdate").trim();
        t.type = r.get("todotype");
        t.priority = Catalog.id(r.get("priority"));
        t.sid = Catalog.id(r.get("todosubject"));
        t.cid = Catalog.id(r.get("todochapter"));
        t.tid = Catalog.id(r.get("todotopic"));
        t.vid = Catalog.id(r.get("todovideo"));
        t.title = title(t);
        if (!t.date.matches("\\d{4}-\\d{2}-\\d{2}") || t.priority < 1 || t.title == null) {
            return reply("status", "error", "msg", "Please choose a date, a task and a priority.");
        }
        for (Todo o : todos) {
            if (o.uid == t.uid && o.date.equals(t.date) && o.type.equals(t.type) && o.sid == t.sid && o.cid == t.cid
                    && o.tid == t.tid && o.vid == t.vid) {
                return reply("status", "already", "msg", "\"" + t.title + "\" is already on your list for that day.");
            }
        }
        t.id = nextTodo++;
        t.added = System.currentTimeMillis();
        todos.add(t);
        return reply("status", "success", "msg", "\"" + t.title + "\" added to your to-dos.");
    }

    /** The to-do's title from the catalogue, or null when its fields do not name one task of its type. */
    private static String title(Todo t) {
        Catalog.Subject s = Catalog.subject(t.sid);
        Catalog.Chapter c = Catalog.chapter(t.cid);
        if (s == null) return null;
        if (t.type.equals("S")) return t.cid < 0 ? "Subject mock: " + s.name : null;
        if (c == null || c.sid() != s.sid) return null;
        switch (t.type) {
            case "M":
                return "Meticulous test: " + c.cname;
            case "I":
                Catalog.Topic topic = Catalog.topic(t.tid);
                return topic != null && t.tid / 10 == c.cid ? "Intense practice: " + topic.title : null;
            case "V":
                Catalog.Video v = Catalog.video(t.vid);
                return v != null && v.cid() == c.cid ? "Video: " + v.title : null;
            default:
                return null;
        }
    }

    /** The user's to-dos of the date, split into current and completed, highest priority (1) first. */
    private Object todo(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        String date = r.get("tdate").trim();
        List<Todo> mine = new ArrayList<>();
        for (Todo t : todos) if (t.uid == u.uid && t.date.equals(date)) mine.add(t);
        mine.sort(Comparator.comparingInt((Todo t) -> t.priority).thenComparingInt(t -> t.id));
        List<Map<String, Object>> current = new ArrayList<>(), completed = new ArrayList<>();
        for (Todo t : mine) (done(u, t) ? completed : current).add(item(u, t));
        return reply("status", "success", "current_msg", "Nothing left to do for this day.",
                "completed_msg", "Nothing completed yet for this day.", "current", current, "completed", completed);
    }

    private static final String[][] KINDS = {
            // type, totype, what the plan must allow, refusal
            {"I", "intense", "practice", "Practice is not part of your plan."},
            {"V", "video", "video", "Videos are not part of your plan."},
            {"M", "meticulous", "test", "Tests are not part of your plan."},
            {"S", "subjectmock", "test", "Mock exams are not part of your plan."}};

    private static String[] kind(Todo t) {
        for (String[] k : KINDS) if (k[0].equals(t.type)) return k;
        throw new IllegalStateException(t.type);
    }

    private static Map<String, Object> item(Store.User u, Todo t) {
        String[] k = kind(t);
        boolean allowed = Store.allows(u, k[2]);
        return reply("id", String.valueOf(t.id), "title", t.title, "priority", String.valueOf(t.priority),
                "type", t.type, "sid", String.valueOf(t.sid), "cid", String.valueOf(Math.max(t.cid, 0)),
                "tid", String.valueOf(Math.max(t.tid, 0)), "vid", String.valueOf(Math.max(t.vid, 0)),
                "totype", k[1], "permission", allowed ? "yes" : "no", "msg", allowed ? "" : k[3]);
    }

    /**
     * Whether the user has done what the to-do asks, from what the other areas expose: a video watched to 90 % of
     * its length, a chapter test submitted, an intense topic once every question of its chapter is answered (the
     * practice area exposes progress per chapter only). Subject mocks: the mock area keeps its attempts private, so
     * they never show as done.
     */
    private boolean done(Store.User u, Todo t) {
        ClassroomApi classroom = ClassroomApi.of(store);
        switch (t.type) {
            case "V":
                return ClassroomApi.seconds(classroom.position(u, t.vid)) * 10 >= Catalog.id(Catalog.video(t.vid).vtime) * 9L;
            case "I":
                return classroom.intenseProgress.apply(u, Catalog.chapter(t.cid)) >= 100;
            case "M":
                for (PracticeApi.Attempt a : PracticeApi.of(store).attempts) if (a.uid == u.uid && a.cid == t.cid) return true;
                return false;
            default:
                return false;
        }
    }

    private Object todoDelete(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        for (Todo t : todos) {
            if (t.uid == u.uid && String.valueOf(t.id).equals(r.get("id").trim())) {
                todos.remove(t);
                return reply("status", "success", "msg", "\"" + t.title + "\" removed.");
            }
        }
        return reply("status", "not_found", "msg", "No such to-do.");
    }

    // ---- performance and work log

    /** Per subject: the average, over its chapters, of the share of video watched, of practice answered and of the
     *  best test score (the classroom and practice areas' figures). */
    private Object performance(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        ClassroomApi classroom = ClassroomApi.of(store);
        Map<String, Object> subjects = new LinkedHashMap<>();
        for (Catalog.Subject s : Catalog.subjects()) {
            double video = 0, practice = 0, test = 0;
            for (Catalog.Chapter c : s.chapters) {
                video += classroom.watchedPercent(u, c);
                practice += classroom.intenseProgress.apply(u, c);
                test += classroom.testProgress.apply(u, c);
            }
            int n = s.chapters.size();
            subjects.put(s.code.toLowerCase(Locale.ROOT), reply(
                    "display", String.format(Locale.ROOT, "videos %.0f%% · practice %.0f%% · tests %.0f%%", video / n, practice / n, test / n),
                    "per", String.format(Locale.ROOT, "%.1f", (video + practice + test) / (3 * n))));
        }
        return reply("status", "success", "msg", "", "username", u.name, "subject", subjects);
    }

    /**
     * The user's dated work up to the date dtime (yyyy-MM-dd), newest day first: doubts asked in practice and to-dos
     * planned. Videos watched, practice answers and test or mock submissions carry no time in the other areas'
     * records, so they are not in the log.
     */
    private Object worklog(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        String until = r.get("dtime").trim();
        TreeMap<String, List<Object[]>> days = new TreeMap<>(Comparator.reverseOrder());
        for (PracticeApi.Doubt d : PracticeApi.of(store).doubts) {
            if (d.uid == u.uid) log(days, d.askedAt, d.sid, "Doubt", "Asked a doubt on " + Catalog.topic(d.tid).title);
        }
        for (Todo t : todos) {
            if (t.uid == u.uid) log(days, t.added, t.sid, "To-do", "Planned \"" + t.title + "\" for " + t.date);
        }
        List<Map<String, Object>> work = new ArrayList<>();
        for (Map.Entry<String, List<Object[]>> day : days.entrySet()) {
            if (day.getKey().compareTo(until) > 0) continue;
            day.getValue().sort(Comparator.comparingLong(e -> (Long) e[0]));
            List<Map<String, Object>> log = new ArrayList<>();
            for (Object[] e : day.getValue()) log.add(reply("sid", String.valueOf(e[1]), "type", e[2], "description", e[3]));
            work.add(reply("date", day.getKey(), "log", log));
        }
        return reply("status", "success", "work", work);
    }

    private static void log(Map<String, List<Object[]>> days, long time, int sid, String type, String description) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(time));
        days.computeIfAbsent(day, k -> new ArrayList<>()).add(new Object[]{time, sid, type, description});
    }

    // ---- notifications

    /** The user's notifications, newest first, PAGE a page (pages = "1", "2", ...). */
    private Object notiList(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        List<Store.Notification> all = store.notifications(u);
        int from = Math.max(r.getInt("pages", 1) - 1, 0) * PAGE;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Notification n : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) {
            list.add(reply("id", String.valueOf(n.id), "ntype", n.ntype, "title", n.title, "ndate", n.ndate, "msg", n.msg,
                    "read", n.read ? "read" : "unread", "type", n.type, "sid", n.sid, "cid", n.cid, "vid", n.vid,
                    "did", n.did));
        }
        return reply("status", "success", "loadmore", from + PAGE < all.size() ? "yes" : "no", "list", list);
    }

    private Object notiRead(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        for (Store.Notification n : store.notifications(u)) {
            if (String.valueOf(n.id).equals(r.get("id").trim())) {
                n.read = true;
                return reply("status", "success", "msg", "");
            }
        }
        return reply("status", "not_found", "msg", "No such notification.");
    }
}
