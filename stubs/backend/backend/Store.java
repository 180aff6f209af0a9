// Stand-in for the app's server: its in-memory store (see Backend). Loaded from seed.json beside this folder.
package backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Users, tokens, plans, devices, notifications, presence and served files. Handlers run one at a time under its
 *  monitor (synchronized (store)); code outside a handler (tests) that touches public collections should do the same. */
public final class Store {
    public static final class User {
        public int uid;
        public String name = "", email = "", mobile = "", gender = "", pass = "", token = "", otp = "", city = "", dob = "";
        public boolean verified, blocked;
        /** 0 = none; AppConstants.PLAN_ID_T=1 tests, PLAN_ID_PT=2 practice+tests, PLAN_ID_VPT=3 videos+practice+tests. */
        public int plan;
        /** ICAI profile complete (real-time mocks need it). */
        public boolean icai;
        /** Profile extras and the ICAI record (registerno = regno, examno shared with the profile). */
        public String photo = "", regno = "", examno = "", attempt = "", coaching = "no", classname = "", classfee = "";
    }

    /** A notification of a user; the trackboard area serves them (noti_list / noti_read). */
    public static final class Notification {
        public int id, uid;
        /** ntype: TASK|DOUBT|REDOUBT|ADMINSUGGESTION|BDAY|VIDEOCOMMENT|OTHERS; type: doubt state for DOUBT/REDOUBT. */
        public String ntype = "", title = "", msg = "", ndate = "", type = "", sid = "0", cid = "0", vid = "0", did = "0";
        /** What it is about (a doubt id, video id, challenge id ...), as given to notify. */
        public String ref = "";
        public boolean read;
        public long time;
    }

    /** A device as device_data / login record it. */
    public static final class Device {
        public String id = "", token = "", uid = "", version = "";
    }

    /** Last page a user reported (app_online). */
    public static final class Seen {
        public String page = "", url = "";
        public long time;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String fileBase;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private int nextUid = 1;
    private int nextNotification = 1;
    public final List<Notification> notifications = new ArrayList<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<Integer, Seen> seen = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Number of challenge requests waiting for the user's answer; the friends/challenge area sets it. */
    public ToIntFunction<User> pendingChallenges = u -> 0;

    static final class Seed { List<User> users; }

    Store(String fileBase) {
        this.fileBase = fileBase;
        Seed s = seed("seed.json", Seed.class);
        if (s != null && s.users != null) for (User u : s.users) {
            u.uid = nextUid++;
            users.put(u.uid, u);
        }
    }

    public synchronized User byUid(String uid) {
        try {
            return users.get(Integer.parseInt(uid.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized User byEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    public synchronized Collection<User> users() { return new ArrayList<>(users.values()); }

    /** Registers an unverified user with a fresh OTP (printed). */
    public synchronized User addUser(String name, String email, String mobile, String pass, String gender) {
        User u = new User();
        u.uid = nextUid++;
        u.name = name;
        u.email = email.trim();
        u.mobile = mobile;
        u.pass = pass;
        u.gender = gender;
        users.put(u.uid, u);
        newOtp(u);
        return u;
    }

    /** Gives the user a new random 6-digit OTP and prints it, in place of mail or SMS. */
    public synchronized String newOtp(User u) {
        u.otp = String.format("%06d", RANDOM.nextInt(1000000));
        System.out.println("[backend] OTP for " + u.email + ": " + u.otp + "  (in place of mail or SMS)");
        return u.otp;
    }

    /** Issues a new session token for the user (earlier ones stop working). */
    public synchronized String newToken(User u) {
        u.token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        return u.token;
    }

    /** what = "video" | "practice" | "test": allowed by the user's plan (no plan = nothing). */
    public static boolean allows(User u, String what) {
        if (u == null) return false;
        switch (what) {
            case "video": return u.plan >= 3;
            case "practice": return u.plan >= 2;
            case "test": return u.plan >= 1;
            default: throw new IllegalArgumentException(what);
        }
    }

    // ---- notifications and badges

    /** Adds an unread notification for u and returns it (set sid/cid/vid/did/type on it as needed). */
    public synchronized Notification notify(User u, String type, String text, String refId) {
        Notification n = new Notification();
        n.id = nextNotification++;
        n.uid = u.uid;
        n.ntype = type;
        n.title = text;
        n.msg = text;
        n.ref = refId == null ? "" : refId;
        n.time = System.currentTimeMillis();
        n.ndate = new java.text.SimpleDateFormat("dd MMM yyyy, hh:mm a", java.util.Locale.ENGLISH).format(new java.util.Date(n.time));
        notifications.add(n);
        return n;
    }

    /** The user's notifications, newest first. */
    public synchronized List<Notification> notifications(User u) {
        List<Notification> l = new ArrayList<>();
        for (int i = notifications.size() - 1; i >= 0; i--) if (notifications.get(i).uid == u.uid) l.add(notifications.get(i));
        return l;
    }

    public synchronized int unread(User u) {
        int n = 0;
        for (Notification x : notifications) if (x.uid == u.uid && !x.read) n++;
        return n;
    }

    // ---- presence

    public synchronized void seen(User u, String page, String url) {
        Seen s = new Seen();
        s.page = page;
        s.url = url;
        s.time = System.currentTimeMillis();
        seen.put(u.uid, s);
    }

    /** True if the user reported a page (app_online) in the last 2 minutes. */
    public synchronized boolean online(User u) {
        Seen s = seen.get(u.uid);
        return s != null && System.currentTimeMillis() - s.time < 2 * 60 * 1000L;
    }

    // ---- files

    /** Absolute URL of a file served by the stand-in, e.g. url("img/fa.png"), url("video/1011.mp4"). */
    public String url(String path) { return fileBase + path; }

    /** Stores bytes served at url(name) (otherwise a placeholder is made from the extension). */
    public synchronized void putFile(String name, byte[] data) { files.put(name, data); }

    /** The bytes served for name: stored ones, else a placeholder by extension (png/jpg/gif image, pdf, video), else null. */
    public synchronized byte[] file(String name) {
        byte[] b = files.get(name);
        if (b != null) return b;
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "gif": case "webp":
                return png(64, 64, 0x406080 ^ (name.hashCode() & 0x7f7f7f));
            case "pdf": return pdf(name);
            case "mp4": case "m3u8": case "3gp": case "webm": case "mkv":
                return ("placeholder video " + name).getBytes(StandardCharsets.US_ASCII);
            default: return null;
        }
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "gif": case "webp": return "image/png";
            case "pdf": return "application/pdf";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        try {
            byte[] raw = new byte[h * (1 + 3 * w)];
            for (int y = 0, p = 0; y < h; y++) {
                raw[p++] = 0;
                for (int x = 0; x < w; x++) {
                    raw[p++] = (byte) (rgb >> 16);
                    raw[p++] = (byte) (rgb >> 8);
                    raw[p++] = (byte) rgb;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h)
                    .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(o, "IHDR", ihdr.array());
            chunk(o, "IDAT", z.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return o.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        o.write(t);
        o.write(data);
        CRC32 c = new CRC32();
        c.update(t);
        c.update(data);
        o.write(java.nio.ByteBuffer.allocate(4).putInt((int) c.getValue()).array());
    }

    /** A one-page PDF showing the file name. */
    static byte[] pdf(String title) {
        String text = title.replaceAll("[()\\\\]", "");
        String content = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = s.length();
            s.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = s.length();
        s.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) s.append(String.format("%010d 00000 n \n", o));
        s.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- seeds

    /** Reads stubs/backend/<file> from the class path (null if absent). */
    public static <T> T seed(String file, Type type) {
        InputStream in = Store.class.getResourceAsStream("/" + file);
        if (in == null) return null;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
