// Backend stand-in: one decoded api call (the signed parameter map and any uploaded files).
package server;

import java.util.Map;

public class Req {
    public final Map<String, String> params;
    /** Uploaded files by form field name (upload_pic1, upload_user_icon, ...). */
    public final Map<String, byte[]> files;

    public Req(Map<String, String> params, Map<String, byte[]> files) {
        this.params = params;
        this.files = files;
    }

    /** The parameter, "" when absent. */
    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
