/*
 * Stand-in for the pass server (its v4 API and scribe/user_behavior), which can't be had here.
 * A loopback HTTP server with real state: the offer (templates, banners, zones, FAQ, discovery,
 * config) comes from the data file pass-offer.json beside this file; passes are created per user
 * (XiaomiId) by add and kept in memory. Every reply is the envelope
 * {"ErrorCode","ErrorMessage","Data"} that PassApi.parseResponse reads; Data is left out when
 * there is none. A request without the userId and serviceToken cookies, or with an expired token,
 * gets 401; a body whose XiaomiId is not the cookie's user gets 403.
 * To add an endpoint: api("v4/name", (user, body) -> data) in the constructor.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PassServer extends LoopbackServer {

    public static final File OFFER = new File("stubs/standin/server/pass-offer.json");
    static final int PAGE_SIZE = 3;

    /** An answer's Data (JSONObject, JSONArray, String, or null for none). */
    public interface Call {
        Object answer(String user, JSONObject body) throws Exception;
    }

    /** A refusal: the envelope gets this ErrorCode (> 0) and message. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    protected final JSONObject offer;
    private final Map<String, List<JSONObject>> passes = new HashMap<>();
    private final Set<String> expiredTokens = new HashSet<>();
    private final Set<String> seenDiscoveries = new HashSet<>();
    public final List<JSONObject> received = new ArrayList<>();
    private int lastId;

    public PassServer(int port) throws Exception {
        super(port);
        offer = new JSONObject(new String(Files.readAllBytes(OFFER.toPath()), "UTF-8"));
        api("v4/pass", (user, body) -> listPasses(user, body.optInt("Valid") == 1));
        api("v4/add", (user, body) -> addPass(user, template(body.optString("PassTemplateId"))));
        api("v4/pass_by_id", (user, body) -> pass(user, body.optString("PassId")));
        api("v4/pass_template_by_id", (user, body) -> template(body.optString("PassTemplateId")));
        api("v4/delete", (user, body) -> removePasses(user, body.getJSONArray("PassIdList")));
        api("v4/clear", (user, body) -> {
            userPasses(user).removeIf(pass -> !isValid(pass));
            return null;
        });
        api("v4/top", (user, body) -> setOnTop(user, body.getJSONArray("PassIdList"), 1));
        api("v4/untop", (user, body) -> setOnTop(user, body.getJSONArray("PassIdList"), 0));
        api("v4/use", (user, body) -> usePass(pass(user, body.optString("PassId"))));
        api("v4/get_code", (user, body) -> new JSONObject().put("Passcode", pass(user, body.optString("PassId")).getString("Passcode")));
        api("v4/sync", this::sync);
        api("v4/rec_page", this::recPage);
        api("v4/faq", (user, body) -> offer.getJSONArray("Faq"));
        api("v4/discovery", (user, body) -> {
            JSONObject discovery = new JSONObject(offer.getJSONObject("Discovery").toString());
            return discovery.put("ShowRedPoint", !seenDiscoveries.contains(user + "/" + discovery.getString("DiscoveryId")));
        });
        api("v4/red_point", (user, body) -> {
            seenDiscoveries.add(user + "/" + body.getString("DiscoveryId"));
            return null;
        });
        api("v4/conf", (user, body) -> offer.getJSONObject("Config"));
        api("v4/status", (user, body) -> {
            int count = listPasses(user, true).length();
            return count == 0 ? null : new JSONObject().put("StatusMessage", count + " passes");
        });
        api("v4/get_token", (user, body) -> new JSONObject().put("Token", Integer.toHexString((user + lastId).hashCode())));
        api("v4/feedback", (user, body) -> {
            if (body.optString("Feedback").isEmpty()) {
                throw new Refusal(1, "empty feedback");
            }
            received.add(body);
            return null;
        });
        api("scribe/user_behavior", (user, body) -> {
            received.add(body);
            return null;
        });
    }

    /** Makes the account server's token stale: requests carrying it get 401. */
    public synchronized void expireToken(String serviceToken) {
        expiredTokens.add(serviceToken);
    }

    protected void api(String path, Call call) {
        handle("/" + path, (params, cookies) -> {
            String user = cookies.get("userId");
            String token = cookies.get("serviceToken");
            synchronized (this) {
                if (isEmpty(user) || isEmpty(token) || expiredTokens.contains(token)) {
                    return new Reply(401, null);
                }
                JSONObject body = new JSONObject(params.containsKey("body") ? params.get("body") : "{}");
                if (!user.equals(body.optString("XiaomiId"))) {
                    return new Reply(403, null);
                }
                JSONObject envelope = new JSONObject();
                try {
                    Object data = call.answer(user, body);
                    envelope.put("ErrorCode", 0).put("ErrorMessage", "");
                    if (data != null) {
                        envelope.put("Data", data);
                    }
                } catch (Refusal refusal) {
                    envelope.put("ErrorCode", refusal.code).put("ErrorMessage", refusal.getMessage());
                }
                return new Reply(200, envelope.toString());
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private List<JSONObject> userPasses(String user) {
        List<JSONObject> list = passes.get(user);
        if (list == null) {
            passes.put(user, list = new ArrayList<>());
        }
        return list;
    }

    /** Available (Status 1) and not past its end date. */
    static boolean isValid(JSONObject pass) {
        long end = pass.optLong("ValidEndDate");
        return pass.optInt("Status") == 1 && (end == 0 || end > System.currentTimeMillis());
    }

    /** Pinned passes first, then the newest first. */
    JSONArray listPasses(String user, boolean valid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject pass : userPasses(user)) {
            if (isValid(pass) == valid) {
                list.add(0, pass);
            }
        }
        list.sort((a, b) -> b.optInt("OnTop") - a.optInt("OnTop"));
        return new JSONArray(list);
    }

    JSONObject template(String id) throws Exception {
        JSONArray templates = offer.getJSONArray("PassTemplates");
        for (int i = 0; i < templates.length(); i++) {
            if (templates.getJSONObject(i).getString("PassTemplateId").equals(id)) {
                return templates.getJSONObject(i);
            }
        }
        throw new Refusal(2, "no pass template " + id);
    }

    JSONObject pass(String user, String id) throws Exception {
        for (JSONObject pass : userPasses(user)) {
            if (pass.getString("PassId").equals(id)) {
                return pass;
            }
        }
        throw new Refusal(3, "no pass " + id);
    }

    /** A pass from the template; refused once the user holds AddCountLimit passes of it. */
    JSONObject addPass(String user, JSONObject template) throws Exception {
        JSONObject info = new JSONObject(template.getJSONObject("BasicPassInfo").toString());
        int held = 0;
        for (JSONObject pass : userPasses(user)) {
            held += pass.getString("PassTemplateId").equals(template.getString("PassTemplateId")) ? 1 : 0;
        }
        if (info.optInt("AddCountLimit") > 0 && held >= info.optInt("AddCountLimit")) {
            throw new Refusal(4, "add count limit reached");
        }
        long now = System.currentTimeMillis();
        long validDay = info.optLong("ValidDay");
        int id = ++lastId;
        info.put("Passcode", String.format("%012d", (long) Math.abs((user + id).hashCode())))
                .put("ValidStartDate", validDay > 0 ? now : info.optLong("ValidStartDate"))
                .put("ValidEndDate", validDay > 0 ? now + validDay : info.optLong("ValidEndDate"))
                .put("Status", 1);
        JSONObject pass = new JSONObject().put("PassId", "P" + id).put("ExternalPassId", "E" + id)
                .put("PassTemplateId", template.getString("PassTemplateId"))
                .put("ExternalPassTemplateId", template.optString("ExternalPassTemplateId"))
                .put("PassStyle", template.optInt("PassTemplateStyle", 1)).put("OnTop", 0)
                .put("Passcode", info.get("Passcode")).put("ValidStartDate", info.get("ValidStartDate"))
                .put("ValidEndDate", info.get("ValidEndDate")).put("Status", 1).put("BasicPassInfo", info);
        userPasses(user).add(pass);
        return pass;
    }

    JSONArray removePasses(String user, JSONArray ids) throws Exception {
        JSONArray removed = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            try {
                userPasses(user).remove(pass(user, ids.getString(i)));
                removed.put(ids.getString(i));
            } catch (Refusal unknown) {
                // an id the user doesn't hold is not in the answer
            }
        }
        return removed;
    }

    JSONArray setOnTop(String user, JSONArray ids, int onTop) throws Exception {
        JSONArray changed = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject pass = pass(user, ids.getString(i));
            pass.put("OnTop", onTop);
            pass.getJSONObject("BasicPassInfo").put("OnTop", onTop);
            changed.put(ids.getString(i));
        }
        return changed;
    }

    /** Counts a use; a pass whose UseCountLimit is reached becomes used (Status 2). */
    Object usePass(JSONObject pass) throws Exception {
        if (!isValid(pass)) {
            throw new Refusal(5, "pass is not valid");
        }
        JSONObject info = pass.getJSONObject("BasicPassInfo");
        int used = info.optInt("UsedCount") + 1;
        info.put("UsedCount", used).put("LastUseDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        if (info.optInt("UseCountLimit") > 0 && used >= info.optInt("UseCountLimit")) {
            pass.put("Status", 2);
            info.put("Status", 2);
        }
        return null;
    }

    /** Keeps the uploaded passes the user doesn't hold yet; answers PassId -> "added"/"kept". */
    JSONObject sync(String user, JSONObject body) throws Exception {
        JSONArray objects = body.getJSONArray("PassObjects");
        JSONObject result = new JSONObject();
        for (int i = 0; i < objects.length(); i++) {
            JSONObject pass = new JSONObject(objects.getString(i));
            pass.put("BasicPassInfo", new JSONObject(pass.getString("BasicPassInfo")));
            try {
                pass(user, pass.getString("PassId"));
                result.put(pass.getString("PassId"), "kept");
            } catch (Refusal unknown) {
                userPasses(user).add(pass);
                result.put(pass.getString("PassId"), "added");
            }
        }
        return result;
    }

    /**
     * Page 1 holds the banners, the zones and the first templates; later pages more templates;
     * past the last page Details is empty. ZoneId narrows to the zone's templates, PartnerId to a
     * partner's.
     */
    JSONObject recPage(String user, JSONObject body) throws Exception {
        int page = body.optInt("Pagination", 1);
        JSONArray all = offer.getJSONArray("PassTemplates");
        List<Object> templates = new ArrayList<>();
        String zoneIds = null;
        if (body.has("ZoneId")) {
            JSONArray zones = offer.getJSONArray("Zones");
            for (int i = 0; i < zones.length(); i++) {
                if (zones.getJSONObject(i).getString("ZoneId").equals(body.getString("ZoneId"))) {
                    zoneIds = zones.getJSONObject(i).getJSONArray("PassTemplateIds").toString();
                }
            }
            if (zoneIds == null) {
                throw new Refusal(6, "no zone " + body.getString("ZoneId"));
            }
        }
        for (int i = 0; i < all.length(); i++) {
            JSONObject template = all.getJSONObject(i);
            long partnerId = template.getJSONObject("BasicPassInfo").optLong("PartnerId");
            if ((zoneIds == null || zoneIds.contains("\"" + template.getString("PassTemplateId") + "\""))
                    && (!body.has("PartnerId") || body.getLong("PartnerId") == partnerId)) {
                templates.add(template);
            }
        }
        JSONArray details = new JSONArray();
        if (page == 1 && zoneIds == null) {
            details.put(new JSONObject().put("Type", "Banners").put("Data", offer.getJSONArray("Banners")));
            details.put(new JSONObject().put("Type", "Zones").put("Data", offer.getJSONArray("Zones")));
        }
        int from = (page - 1) * PAGE_SIZE;
        if (from < templates.size()) {
            details.put(new JSONObject().put("Type", "PassTemplates")
                    .put("Data", new JSONArray(templates.subList(from, Math.min(from + PAGE_SIZE, templates.size())))));
        }
        long timeStamp = body.optLong("TimeStamp");
        return new JSONObject().put("TimeStamp", timeStamp > 0 ? timeStamp : System.currentTimeMillis()).put("Details", details);
    }
}
