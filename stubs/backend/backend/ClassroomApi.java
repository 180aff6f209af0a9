// Stand-in for the app's server: the classroom endpoints (home card, chapters, chapter detail, videos, comments,
// watched positions), computed from the catalogue (Catalog) and what users send.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiFunction;

/** classroomextra, getsubchapter, getchapter, getvideo, watchvideo, videocomment, videostatus. */
public final class ClassroomApi {

    /** A comment a student posted on a video. */
    static final class StudentComment {
        int uid;
        String comment, date;
    }

    private static final Map<Store, ClassroomApi> INSTANCES = new WeakHashMap<>();

    private final Store store;
    /** Last watched position per user and video ("uid:vid" -> "hh:mm:ss" as sent by videostatus). */
    private final Map<String, String> positions = new HashMap<>();
    /** Student comments per video id, oldest first. */
    private final Map<Integer, List<StudentComment>> comments = new HashMap<>();

    /** The practice area fills these from its own records (intense answers, test attempts) for getchapter. */
    public BiFunction<Store.User, Catalog.Chapter, Double> intenseProgress = (u, c) -> 0.0;
    public BiFunction<Store.User, Catalog.Chapter, Double> testProgress = (u, c) -> 0.0;
    /** Test attempts left: a number as text, or "unlimited". */
    public BiFunction<Store.User, Catalog.Chapter, String> testRemaining = (u, c) -> "unlimited";

    private ClassroomApi(Store store) {
        this.store = store;
    }

    /** The classroom state of a running stand-in. */
    public static synchronized ClassroomApi of(Store store) {
        return INSTANCES.get(store);
    }

    static void register(Backend b) {
        ClassroomApi api = new ClassroomApi(b.store);
        synchronized (ClassroomApi.class) {
            INSTANCES.put(b.store, api);
        }
        b.on("classroomextra", api::extra);
        b.on("getsubchapter", api::chapters);
        b.on("getchapter", api::chapter);
        b.on("getvideo", api::videos);
        b.on("watchvideo", api::watch);
        b.on("videocomment", api::comment);
        b.on("videostatus", api::status);
        // video thumbnails are GIFs (the video list loads them as GIFs): one per video, in its subject's colour
        int[] colours = {0x1565C0, 0xEF6C00, 0x2E7D32, 0x6A1B9A};
        for (Catalog.Subject s : Catalog.subjects()) {
            for (Catalog.Chapter c : s.chapters) {
                for (Catalog.Video v : c.videos) b.store.putFile(v.vphoto, gif(colours[(s.sid - 1) % 4]));
            }
        }
    }

    /** A one-pixel GIF of one colour (scaled to fill the thumbnail). */
    static byte[] gif(int rgb) {
        return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0,
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0, 0x3B};
    }

    private static Map<String, Object> invalid() {
        return Backend.reply("status", "invalid", "msg", "Your session has expired, please sign in again");
    }

    private Object extra(Req r) {
        if (r.user() == null) return invalid();
        Catalog.Extra e = Catalog.extra();
        return Backend.reply("status", "success", "title", e.title, "description", e.description, "link", e.link);
    }

    private Object chapters(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Catalog.Subject s = Catalog.subject(Catalog.id(r.get("sid")));
        List<Map<String, Object>> list = new ArrayList<>();
        if (s == null) return Backend.reply("status", "not_found", "msg", "No such subject", "chapter", list);
        boolean paid = Store.allows(u, "video") || Store.allows(u, "practice") || Store.allows(u, "test");
        for (Catalog.Chapter c : s.chapters) {
            list.add(Backend.reply("sid", String.valueOf(s.sid), "cid", String.valueOf(c.cid), "cname", c.cname,
                    "photo", store.url(c.photo), "permission", paid));
        }
        return Backend.reply("status", "success", "msg", "", "chapter", list);
    }

    /** The chapter asked for (sid and cid must agree), or null. */
    private static Catalog.Chapter chapterOf(Req r) {
        Catalog.Chapter c = Catalog.chapter(Catalog.id(r.get("cid")));
        return c != null && c.sid() == Catalog.id(r.get("sid")) ? c : null;
    }

    private Object chapter(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Catalog.Chapter c = chapterOf(r);
        if (c == null) return Backend.reply("status", "not_found", "msg", "No such chapter");
        boolean pdf = "pdf".equals(c.vtype);
        String remaining = testRemaining.apply(u, c);
        Map<String, Object> study = Backend.reply(
                "permission", (pdf ? !c.pdf.isEmpty() : !c.videos.isEmpty()) ? "yes" : "no",
                "progress", watchedPercent(u, c),
                "button_dis", enable(Store.allows(u, "video")),
                "vtype", c.vtype,
                "pdfurl", pdf ? store.url(c.pdf) : "");
        Map<String, Object> intense = Backend.reply(
                "permission", c.topics.isEmpty() ? "no" : "yes",
                "progress", intenseProgress.apply(u, c),
                "button_dis", enable(Store.allows(u, "practice")));
        Map<String, Object> meticulous = Backend.reply(
                "permission", "yes",
                "progress", testProgress.apply(u, c),
                "button_dis", enable(Store.allows(u, "test") && !"0".equals(remaining)),
                "remaining", remaining);
        return Backend.reply("status", "success", "sid", String.valueOf(c.sid()), "cid", String.valueOf(c.cid),
                "cname", c.cname, "photo", store.url(c.photo), "study", study, "intense", intense, "meticulous", meticulous);
    }

    private static String enable(boolean allowed) {
        return allowed ? "enable" : "disable";
    }

    /** Share of the chapter's video time the user has watched, in per cent with one decimal. */
    double watchedPercent(Store.User u, Catalog.Chapter c) {
        long total = 0, watched = 0;
        for (Catalog.Video v : c.videos) {
            long length = Catalog.id(v.vtime);
            total += length;
            watched += Math.min(length, seconds(positions.get(u.uid + ":" + v.id)));
        }
        return total == 0 ? 0 : Math.round(1000.0 * watched / total) / 10.0;
    }

    private Object videos(Req r) {
        if (r.user() == null) return invalid();
        Catalog.Chapter c = chapterOf(r);
        List<Map<String, Object>> list = new ArrayList<>();
        if (c == null || c.videos.isEmpty()) {
            return Backend.reply("status", "not_found", "sid", r.get("sid"), "cid", r.get("cid"), "vlist", list);
        }
        for (Catalog.Video v : c.videos) {
            list.add(Backend.reply("id", String.valueOf(v.id), "title", v.title, "vtime", v.vtime,
                    "vphoto", store.url(v.vphoto)));
        }
        return Backend.reply("status", "success", "sid", r.get("sid"), "cid", r.get("cid"), "vlist", list);
    }

    /** The video asked for (sid, cid and vid must agree), or null. */
    private static Catalog.Video videoOf(Req r) {
        Catalog.Chapter c = chapterOf(r);
        Catalog.Video v = Catalog.video(Catalog.id(r.get("vid")));
        return c != null && v != null && v.cid() == c.cid ? v : null;
    }

    private Object watch(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Catalog.Video v = videoOf(r);
        if (v == null) return Backend.reply("status", "not_found", "msg", "No such video");
        if (!Store.allows(u, "video")) {
            return Backend.reply("status", "permission", "msg", "Videos are not part of your plan");
        }
        return Backend.reply("status", "success", "sid", r.get("sid"), "cid", r.get("cid"), "id", r.get("vid"),
                "title", v.title, "vlink", store.url(v.vlink), "vtime", v.vtime, "vphoto", store.url(v.vphoto),
                "description", v.description, "userphoto", photo(u));
    }

    /** The user's photo URL; without one, the stand-in's avatar image (as the other areas give it). */
    private String photo(Store.User u) {
        return u.photo != null && !u.photo.isEmpty() ? u.photo : store.url("avatar/" + u.uid + ".png");
    }

    /** Adds the comment when one is sent, then lists all comments of the video, newest first. */
    private Object comment(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Catalog.Video v = videoOf(r);
        if (v == null) return Backend.reply("status", "not_found", "msg", "No such video", "comment", new ArrayList<>());
        if (!Store.allows(u, "video")) {
            return Backend.reply("status", "permission", "msg", "Videos are not part of your plan", "comment", new ArrayList<>());
        }
        List<StudentComment> posted = comments.computeIfAbsent(v.id, k -> new ArrayList<>());
        String text = r.get("comment").trim();
        if (!text.isEmpty()) {
            StudentComment c = new StudentComment();
            c.uid = u.uid;
            c.comment = text;
            c.date = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date());
            posted.add(c);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = posted.size() - 1; i >= 0; i--) {
            StudentComment c = posted.get(i);
            Store.User by = store.byUid(String.valueOf(c.uid));
            list.add(Backend.reply("ctype", "stud", "admin_name", "", "admin_photo", "", "stud_name", by.name,
                    "user_photo", photo(by), "date", c.date, "comment", c.comment));
        }
        for (Catalog.AdminComment a : v.comments) {
            list.add(Backend.reply("ctype", "admin", "admin_name", a.admin_name, "admin_photo", store.url(a.admin_photo),
                    "stud_name", "", "user_photo", "", "date", a.date, "comment", a.comment));
        }
        return Backend.reply("status", "success", "msg", text.isEmpty() ? "" : "Comment added", "comment", list);
    }

    /** Records the position ("hh:mm:ss") the user reached in a video; "" (never captured) keeps the last one. */
    private Object status(Req r) {
        Store.User u = r.user();
        if (u == null) return invalid();
        Catalog.Video v = videoOf(r);
        if (v == null) return Backend.reply("status", "not_found", "msg", "No such video");
        String at = r.get("timestamp").trim();
        if (seconds(at) < 0) return Backend.reply("status", "error", "msg", "timestamp must be hh:mm:ss");
        if (!at.isEmpty()) positions.put(u.uid + ":" + v.id, at);
        return Backend.reply("status", "success", "msg", "");
    }

    /** The last position the user reported for the video ("hh:mm:ss"), "" if none. */
    public String position(Store.User u, int vid) {
        synchronized (store) {
            String at = positions.get(u.uid + ":" + vid);
            return at == null ? "" : at;
        }
    }

    /** Seconds of "hh:mm:ss"; 0 for null or "", -1 when malformed. */
    static long seconds(String hms) {
        if (hms == null || hms.isEmpty()) return 0;
        String[] p = hms.split(":");
        if (p.length != 3) return -1;
        long s = 0;
        for (String part : p) {
            int n = Catalog.id(part);
            if (n < 0) return -1;
            s = s * 60 + n;
        }
        return s;
    }
}
