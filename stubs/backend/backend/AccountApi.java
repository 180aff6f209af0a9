// Stand-in for the app's server: account, device, profile and ICAI endpoints (see Backend).
package backend;

import java.util.List;
import java.util.Map;

import static backend.Backend.denied;
import static backend.Backend.reply;

/** device_data, login, newuser, verifyotp, reqotp, forgot, profile, profileupdate, profilechangepass,
 *  select_icai, profileicai, icaiupdate, noti_count, app_online. */
public final class AccountApi {
    static final class Seed {
        String latest_version = "", version_msg = "", ads_link = "", ads_url = "", ads_btnname = "";
        List<String> attempts, regions;
    }

    private final Seed seed = Store.seed("seed.json", Seed.class);

    static void register(Backend b) {
        AccountApi a = new AccountApi();
        for (String r : a.seed.regions)
            if (r.length() != 3) throw new IllegalStateException("ICAI region code not 3 characters: " + r);
        b.on("device_data", a::deviceData);
        b.on("login", a::login);
        b.on("newuser", a::newUser);
        b.on("verifyotp", a::verifyOtp);
        b.on("reqotp", a::reqOtp);
        b.on("forgot", a::forgot);
        b.on("profile", a::profile);
        b.on("profileupdate", a::profileUpdate);
        b.on("profilechangepass", a::changePass);
        b.on("select_icai", r -> reply("status", "success", "attempt", a.seed.attempts, "region", a.seed.regions));
        b.on("profileicai", a::profileIcai);
        b.on("icaiupdate", a::icaiUpdate);
        b.on("noti_count", a::notiCount);
        b.on("app_online", a::appOnline);
    }

    private static void device(Req r, Store.User u) {
        String id = r.get("device_id");
        if (id.isEmpty()) return;
        Store.Device d = r.store.devices.computeIfAbsent(id, k -> new Store.Device());
        d.id = id;
        if (!r.get("device_token_id").isEmpty()) d.token = r.get("device_token_id");
        if (u != null) d.uid = String.valueOf(u.uid);
        if (!r.get("app_version").isEmpty()) d.version = r.get("app_version");
    }

    /** Negative when version a is older than b ("1.2" < "1.10"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Object deviceData(Req r) {
        device(r, r.store.byUid(r.get("uid")));
        boolean old = !r.get("app_version").isEmpty() && compareVersions(r.get("app_version"), seed.latest_version) < 0;
        return reply("status", "success", "msg", "", "version_update", old ? "yes" : "no", "version_msg", old ? seed.version_msg : "",
                "ads_link", seed.ads_link, "ads_url", seed.ads_url, "ads_btnname", seed.ads_btnname);
    }

    Object login(Req r) {
        Store.User u = r.store.byEmail(r.get("email"));
        if (u == null || !u.pass.equals(r.get("pass")))
            return reply("status", "failed", "msg", "Invalid email or password.");
        if (u.blocked)
            return reply("status", "block", "msg", "Your account has been blocked. Please contact support.");
        if (!u.verified)
            return reply("status", "not_verify", "msg", "Your account is not verified yet. Please verify it with the OTP sent to " + u.email + ".");
        r.store.newToken(u);
        device(r, u);
        return reply("status", "success", "msg", "Welcome " + u.name, "token", u.token, "uid", String.valueOf(u.uid),
                "email", u.email, "pass", u.pass, "name", u.name);
    }

    Object newUser(Req r) {
        String email = r.get("email").trim();
        if (r.get("name").trim().isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || r.get("pass").isEmpty())
            return reply("status", "failed", "msg", "Please fill in your name, a valid email and a password.");
        Store.User u = r.store.byEmail(email);
        if (u != null && u.verified)
            return reply("status", "already_verify", "msg", "An account with this email already exists. Please sign in.");
        if (u != null) {
            r.store.newOtp(u);
            return reply("status", "already_not_verify", "msg", "This email is registered but not verified. A new OTP has been sent to " + u.email + ".");
        }
        u = r.store.addUser(r.get("name").trim(), email, r.get("mobile"), r.get("pass"), r.get("gender"));
        device(r, u);
        return reply("status", "success", "msg", "Registration successful. An OTP has been sent to " + u.email + ".");
    }

    Object verifyOtp(Req r) {
        Store.User u = r.store.byEmail(r.get("email"));
        if (u == null) return reply("status", "not_found", "msg", "No account with this email.");
        if (u.verified) return reply("status", "already_verify", "msg", "Your account is already verified. Please sign in.");
        if (u.otp.isEmpty() || !u.otp.equals(r.get("otp").trim()))
            return reply("status", "failed", "msg", "The OTP is not correct.");
        u.verified = true;
        u.otp = "";
        return reply("status", "success", "msg", "Your account is verified. Please sign in.");
    }

    Object reqOtp(Req r) {
        Store.User u = r.store.byEmail(r.get("email"));
        if (u == null) return reply("status", "not_found", "msg", "No account with this email.");
        if (u.verified) return reply("status", "already_verify", "msg", "Your account is already verified. Please sign in.");
        r.store.newOtp(u);
        device(r, u);
        return reply("status", "success", "msg", "A new OTP has been sent to " + u.email + ".");
    }

    Object forgot(Req r) {
        Store.User u = r.store.byEmail(r.get("email"));
        if (u == null) return reply("status", "not_found", "msg", "No account with this email.");
        u.pass = String.format("%08d", new java.security.SecureRandom().nextInt(100000000));
        System.out.println("[backend] new password for " + u.email + ": " + u.pass + "  (in place of mail)");
        return reply("status", "success", "msg", "A new password has been sent to " + u.email + ".");
    }

    static String planName(int plan) {
        switch (plan) {
            case 1: return "Tests";
            case 2: return "Practice + Tests";
            case 3: return "Videos + Practice + Tests";
            default: return "Free";
        }
    }

    Object profile(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        return reply("status", "success", "verify", u.verified ? "yes" : "no", "rollno", u.examno, "type", planName(u.plan),
                "name", u.name, "email", u.email, "gender", u.gender, "mobile", u.mobile, "dob", u.dob,
                "address", u.city, "photo", u.photo, "regno", u.regno, "examno", u.examno);
    }

    Object profileUpdate(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        String dob = r.get("dob").trim();
        if (!dob.isEmpty() && !dob.matches("\\d{2}-\\d{2}-\\d{4}"))
            return reply("status", "failed", "msg", "Date of birth must be dd-MM-yyyy.");
        if (r.get("name").trim().isEmpty()) return reply("status", "failed", "msg", "Please enter your name.");
        u.name = r.get("name").trim();
        u.mobile = r.get("mobile");
        u.dob = dob;
        u.city = r.get("address");
        u.regno = r.get("regno");
        u.examno = r.get("examno");
        u.icai = icaiComplete(u);
        return reply("status", "success", "msg", "Profile updated successfully");
    }

    Object changePass(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        if (r.get("password").isEmpty()) return reply("status", "failed", "msg", "Please enter a new password.");
        u.pass = r.get("password");
        return reply("status", "success", "msg", "Password changed successfully");
    }

    Object profileIcai(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        return reply("status", "success", "msg", "", "attempt", u.attempt, "registerno", u.regno, "examno", u.examno,
                "coaching", u.coaching, "classname", u.classname, "classfee", u.classfee);
    }

    private boolean icaiComplete(Store.User u) {
        return seed.attempts.indexOf(u.attempt) > 0 && u.regno.length() > 3 && seed.regions.contains(u.regno.substring(0, 3))
                && !u.examno.trim().isEmpty();
    }

    Object icaiUpdate(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        String attempt = r.get("attempt");
        if (!attempt.isEmpty() && seed.attempts.indexOf(attempt) <= 0)
            return reply("status", "failed", "msg", "Unknown exam attempt " + attempt + ".");
        u.attempt = attempt;
        u.regno = r.get("registerno");
        u.examno = r.get("examno");
        u.coaching = r.get("coaching").equalsIgnoreCase("yes") ? "yes" : "no";
        u.classname = u.coaching.equals("yes") ? r.get("classname") : "";
        u.classfee = u.coaching.equals("yes") ? r.get("classfee") : "";
        u.icai = icaiComplete(u);
        return reply("status", "success", "msg", u.icai ? "ICAI details saved"
                : "ICAI details saved. Add the exam attempt, registration number and roll number to join real-time mocks.");
    }

    Object notiCount(Req r) {
        Store.User u = r.user();
        if (u == null) return denied();
        return reply("status", "success", "msg", "", "count", String.valueOf(r.store.unread(u)),
                "challengecount", String.valueOf(r.store.pendingChallenges.applyAsInt(u)));
    }

    Object appOnline(Req r) {
        Store.User u = r.store.byUid(r.get("uid"));
        if (u == null) return reply("status", "failed", "msg", "Unknown user.");
        r.store.seen(u, r.get("types"), r.get("url"));
        return reply("status", "success", "msg", "");
    }
}
