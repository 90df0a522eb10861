/* The core area's paths of the school platform server stand-in (see StubServer). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(StubServer s) {
        // The update check: the newest version of the asked platform in state("core").versions,
        // with its download_url made absolute on this server.
        s.route("/spr/mob/fam/personal/updateApp", req -> {
            String mobile = req.param("mobile");
            JSONArray versions = s.state("core").optJSONArray("versions");
            JSONObject newest = null;
            for (int i = 0; versions != null && i < versions.length(); i++) {
                JSONObject v = versions.getJSONObject(i);
                if (v.optString("mobile").equals(mobile)
                        && (newest == null || v.getInt("update_code") > newest.getInt("update_code"))) {
                    newest = v;
                }
            }
            if (newest == null) {
                return StubServer.fail(1000);
            }
            String url = newest.getString("download_url");
            return StubServer.ok(new JSONObject()
                    .put("update_code", newest.getString("update_code"))
                    .put("update_status", newest.getString("update_status"))
                    .put("update_descriptions", newest.getString("update_descriptions"))
                    .put("download_url", url.startsWith("/") ? s.origin() + StubServer.ROOT + url : url));
        });
    }
}
