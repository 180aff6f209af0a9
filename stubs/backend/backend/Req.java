// Stand-in for the app's server: one request to it (see Backend).
package backend;

import java.util.Map;

/** One request: method, endpoint name, form fields + query parameters. */
public final class Req {
    public final String method;
    public final String endpoint;
    public final Map<String, String> params;
    public final Store store;

    Req(String method, String endpoint, Map<String, String> params, Store store) {
        this.method = method;
        this.endpoint = endpoint;
        this.params = params;
        this.store = store;
    }

    /** The field's value, "" when absent. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The field as an int, dflt when absent or not a number. */
    public int getInt(String name, int dflt) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The user whose stored token equals the token field and whose uid equals the uid field, else null. */
    public Store.User user() {
        Store.User u = store.byUid(get("uid"));
        return u != null && u.token != null && !u.token.isEmpty() && u.token.equals(get("token")) ? u : null;
    }
}
