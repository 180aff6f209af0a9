// Stand-in for the app's server: the course catalogue (subjects, chapters, topics, videos), read from seed-catalog.json.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The catalogue every area uses by id: subjects FA=1, GE=2, ML=3, QA=4; chapter id = sid*100 + n (n = 1..3);
 * topic id = cid*10 + k and video id = cid*10 + k (k = 1..2). File paths (photo, pdf, vphoto, vlink) are
 * relative: Store.url(path) makes the URL served by the stand-in. Read-only.
 */
public final class Catalog {

    public static final class Subject {
        public int sid;
        /** "FA", "GE", "ML", "QA". */
        public String code, name;
        public List<Chapter> chapters = new ArrayList<>();
    }

    public static final class Chapter {
        public int cid;
        public String cname, photo;
        /** Study material: "video" (the chapter's videos) or "pdf" (notes at pdf). */
        public String vtype, pdf;
        public List<Topic> topics = new ArrayList<>();
        public List<Video> videos = new ArrayList<>();
        /** sid*100 + n. */
        public int sid() { return cid / 100; }
    }

    public static final class Topic {
        public int id;
        public String title;
    }

    public static final class Video {
        public int id;
        /** vtime: length in seconds. */
        public String title, vtime, vphoto, vlink, description;
        /** Comments the faculty left on the video (seeded). */
        public List<AdminComment> comments = new ArrayList<>();
        public int cid() { return id / 10; }
    }

    public static final class AdminComment {
        public String admin_name, admin_photo, date, comment;
    }

    /** The promo card of the classroom home (classroomextra). */
    public static final class Extra {
        public String title = "", description = "", link = "";
    }

    private static final class Seed {
        Extra extra;
        List<Subject> subjects;
    }

    private static final Seed SEED = Store.seed("seed-catalog.json", Seed.class);

    private Catalog() {
    }

    public static List<Subject> subjects() { return Collections.unmodifiableList(SEED.subjects); }

    public static Extra extra() { return SEED.extra; }

    /** The subject with this id, or null. */
    public static Subject subject(int sid) {
        for (Subject s : SEED.subjects) if (s.sid == sid) return s;
        return null;
    }

    /** The chapter with this id, or null. */
    public static Chapter chapter(int cid) {
        Subject s = subject(cid / 100);
        if (s != null) for (Chapter c : s.chapters) if (c.cid == cid) return c;
        return null;
    }

    /** The topic with this id, or null. */
    public static Topic topic(int tid) {
        Chapter c = chapter(tid / 10);
        if (c != null) for (Topic t : c.topics) if (t.id == tid) return t;
        return null;
    }

    /** The video with this id, or null. */
    public static Video video(int vid) {
        Chapter c = chapter(vid / 10);
        if (c != null) for (Video v : c.videos) if (v.id == vid) return v;
        return null;
    }

    /** An id field as an int; -1 when it is not a number. */
    public static int id(String field) {
        try {
            return Integer.parseInt(field.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
