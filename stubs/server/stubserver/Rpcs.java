package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The JSON-RPC methods. Each gets the event the call is for (from the URL path /rpc/&lt;appId&gt; or
 * the app's Authorization header "QM &lt;appId&gt;:..."), and its params; it answers a JSON result or
 * throws {@link Failure}, which the envelope turns into {"success":false,"error":{code,message}}.
 * Calls for an attendee carry the auth token that log-on gave (users.json) as first param.
 * Posted rows are kept per kind in memory; each gets a "stamp" from a clock that never repeats,
 * and lists answer the rows stamped after the vintage the app sends, with the new vintage.
 */
class Rpcs {

    static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: its event, params and the server's base URL. */
    static class Call {
        final String appId;
        final JsonArray params;
        final String base;

        Call(String appId, JsonArray params, String base) {
            this.appId = appId;
            this.params = params;
            this.base = base;
        }

        /** The param; a JSON text param (an offline replay sends objects as text) is parsed. */
        JsonElement param(int index) {
            JsonElement element = index < params.size() ? params.get(index) : JsonNull.INSTANCE;
            String text = element.isJsonPrimitive() ? element.getAsString().trim() : "";
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    return JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    return element;
                }
            }
            return element;
        }

        /** The param as text; null when absent or null. */
        String str(int index) {
            JsonElement element = index < params.size() ? params.get(index) : JsonNull.INSTANCE;
            return element.isJsonNull() ? null : element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }

        String required(int index, String name) throws Failure {
            String value = str(index);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure(400, "Missing " + name);
            }
            return value.trim();
        }

        long vintage(int index) {
            try {
                return Long.parseLong(str(index).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    /** A logged-on attendee: who holds an auth token, for which event. */
    static class User {
        String appId;
        String attendeeId;
    }

    final EventData data;
    private final Map<String, List<JsonObject>> posted = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new LinkedHashMap<>();
    private long clock;

    Rpcs(EventData data) {
        this.data = data;
    }

    JsonElement call(String method, Call c) throws Failure, IOException {
        switch (method) {
            case "getSnapEvents": return snapEvents(c);
            case "getSnapEventSynopsis": return obj("event", snapEvent(c.required(0, "event id")));
            case "getSnapEventInfo": return obj("event", snapEvent(eventIdInUrl(c.required(0, "url"))));
            case "verifySnapEventPwd": return verifyPassword(c);
            case "getLocaleList": return localeList(c);
            case "getStatus": return status(c);
            case "getDelta": return delta(c);
            case "login": return login(c);
            case "logout": return logout(c);
            case "pushRegister": return pushRegister(c);
            case "pushUnregister": return pushUnregister(c);
            case "sessionCheckIn": return checkIn(c);
            case "submitSurvey": return submitSurvey(c);
            case "markBulk": return markBulk(c);
            case "logError": return logError(c);
            case "getCheckedInEvents": return checkedIn(c);
            default:
                throw new Failure(-32601, "Unknown method " + method);
        }
    }

    // ---- stored rows

    synchronized long stamp() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    synchronized JsonObject store(String kind, String appId, JsonObject row) {
        row.addProperty("appId", appId);
        row.addProperty("stamp", stamp());
        posted.computeIfAbsent(kind, k -> new ArrayList<>()).add(row);
        return row;
    }

    synchronized List<JsonObject> rows(String kind) {
        return new ArrayList<>(posted.getOrDefault(kind, new ArrayList<>()));
    }

    private synchronized String nextId(String kind, String prefix) {
        return prefix + counters.merge(kind, 1, Integer::sum);
    }

    /** The user's row of a kind whose field has this value, or null. */
    JsonObject find(String kind, User user, String field, String value) {
        for (JsonObject row : rows(kind)) {
            if (user.appId.equals(str(row, "appId")) && user.attendeeId.equals(str(row, "attendeeId")) && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    // ---- container

    /** The event as the app stores it (SnapEvents columns); never its password. */
    JsonObject eventJson(JsonObject event) {
        String appId = str(event, "appId");
        return obj("objectId", appId, "appId", appId, "name", str(event, "name"),
                "status", "locked".equalsIgnoreCase(str(event, "status")) ? "locked" : "open",
                "platforms", String.join(",", EventData.list(event, "platforms")),
                "locales", String.join(",", EventData.list(event, "locales")), "qmActive", 1);
    }

    JsonObject snapEvent(String appId) throws Failure {
        JsonObject event = data.event(appId);
        if (event == null) {
            throw new Failure(404, "No event " + appId);
        }
        return eventJson(event);
    }

    /** [appId or null]: all events, or only the one named (a single-event app). */
    JsonElement snapEvents(Call c) throws Failure {
        JsonArray events = new JsonArray();
        if (c.str(0) != null && !c.str(0).trim().isEmpty()) {
            events.add(snapEvent(c.str(0)));
        } else {
            data.events().forEach(event -> events.add(eventJson(event)));
        }
        return obj("events", events);
    }

    /** The event id in a scanned QR text: its appId= parameter, else the last path segment, else the text. */
    static String eventIdInUrl(String text) throws Failure {
        Matcher matcher = Pattern.compile("[?&]appId=([^&#]+)").matcher(text);
        if (matcher.find()) {
            return URLDecoder.decode(matcher.group(1), StandardCharsets.UTF_8);
        }
        String path = text.split("[?&#]")[0].replaceAll("/+$", "");
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (id.isEmpty()) {
            throw new Failure(400, "No event id in " + text);
        }
        return id;
    }

    /** [appId, password]: accepted for an open event or the locked event's password; an error otherwise. */
    JsonElement verifyPassword(Call c) throws Failure {
        JsonObject event = data.event(c.required(0, "event id"));
        if (event == null) {
            throw new Failure(404, "No event " + c.str(0));
        }
        if ("locked".equalsIgnoreCase(str(event, "status")) && !str(event, "password").equals(c.str(1))) {
            throw new Failure(403, "Invalid password");
        }
        return obj("verified", true);
    }

    /** []: the event's locales, or for the container every locale of the events: {"locales":[{"locale","name"}]}. */
    JsonElement localeList(Call c) {
        JsonObject event = data.event(c.appId);
        List<String> codes = new ArrayList<>();
        for (JsonObject candidate : event != null ? List.of(event) : data.events()) {
            EventData.list(candidate, "locales").stream().filter(code -> !codes.contains(code)).forEach(codes::add);
        }
        JsonArray locales = new JsonArray();
        codes.forEach(code -> locales.add(obj("locale", code, "name", data.localeName(code))));
        return obj("locales", locales);
    }

    // ---- data update

    /**
     * [locale, dataVintage, packageVintage]: newer application.xml (packageData) and newer data
     * (dataData, "delta" from a vintage this run built, else "full"). An app without data here
     * (the container) has nothing newer.
     */
    JsonElement status(Call c) throws Failure {
        String locale = c.required(0, "locale");
        long dataVintage = c.vintage(1);
        long packageVintage = c.vintage(2);
        boolean known = data.hasData(c.appId);
        if (known && !data.hasLocale(c.appId, locale)) {
            throw new Failure(404, "Event " + c.appId + " has no locale " + locale);
        }
        long packageNow = known ? data.packageVintage(c.appId) : packageVintage;
        long dataNow = known ? data.dataVintage(c.appId, locale) : dataVintage;
        String files = c.base + "/files/" + c.appId + "/";
        return obj("packageData", obj("updateStatus", packageNow > packageVintage,
                        "url", known ? files + "application.xml.gz" : "", "lastModTime", String.valueOf(packageNow)),
                "dataData", obj("updateStatus", dataNow > dataVintage,
                        "updateType", known && data.knowsVintage(c.appId, locale, dataVintage) ? "delta" : "full",
                        "lastModTime", String.valueOf(dataNow),
                        "fullDBUrl", known ? files + "ConferenceDB_" + locale + ".db.gz" : ""));
    }

    /** [locale, dataVintage]: {"vintage":..,"delta":{"Table":[records]}}. */
    JsonElement delta(Call c) throws Failure, IOException {
        String locale = c.required(0, "locale");
        if (!data.hasData(c.appId) || !data.hasLocale(c.appId, locale)) {
            throw new Failure(404, "No data for " + c.appId + "/" + locale);
        }
        return data.delta(c.appId, locale, c.vintage(1));
    }

    // ---- log-on

    /** [username, password]: {attendeeId, authToken, username, firstName, lastName, email} for this event. */
    JsonElement login(Call c) throws Failure {
        String username = c.required(0, "user name");
        for (JsonElement element : users()) {
            JsonObject user = element.getAsJsonObject();
            if (!str(user, "username").equalsIgnoreCase(username) || !str(user, "password").equals(c.str(1))) {
                continue;
            }
            JsonObject events = user.getAsJsonObject("events");
            if (events == null || c.appId == null || !events.has(c.appId)) {
                throw new Failure(403, "User " + username + " is not registered for event " + c.appId);
            }
            JsonObject result = events.getAsJsonObject(c.appId).deepCopy();
            for (String key : new String[]{"username", "firstName", "lastName", "email"}) {
                result.addProperty(key, str(user, key));
            }
            store("login", c.appId, result.deepCopy());
            return result;
        }
        throw new Failure(401, "Invalid user name or password");
    }

    /** [authToken]. */
    JsonElement logout(Call c) throws Failure {
        User user = user(c, 0, false);
        store("logout", user.appId, obj("attendeeId", user.attendeeId));
        return obj("loggedOut", true);
    }

    JsonArray users() {
        JsonArray users = data.json("users.json").getAsJsonArray("users");
        return users != null ? users : new JsonArray();
    }

    /** The user holding the auth token at param index; null when the param is null and anonymous is allowed. */
    User user(Call c, int index, boolean anonymous) throws Failure {
        String token = c.str(index);
        if (token == null && anonymous) {
            return null;
        }
        for (JsonElement element : users()) {
            JsonObject events = element.getAsJsonObject().getAsJsonObject("events");
            for (String appId : events == null || token == null ? new ArrayList<String>() : events.keySet()) {
                if (token.equals(str(events.getAsJsonObject(appId), "authToken"))) {
                    if (c.appId != null && data.event(c.appId) != null && !appId.equalsIgnoreCase(c.appId)) {
                        throw new Failure(403, "The auth token is for event " + appId);
                    }
                    User user = new User();
                    user.appId = appId;
                    user.attendeeId = str(events.getAsJsonObject(appId), "attendeeId");
                    return user;
                }
            }
        }
        throw new Failure(401, "Not logged on (unknown auth token)");
    }

    // ---- push

    /** [attendeeId, registrationId, deviceName, deviceModel, deviceVersion]: kept until unregistered. */
    JsonElement pushRegister(Call c) throws Failure {
        String registrationId = c.required(1, "registration id");
        removeRegistration(registrationId);
        store("pushRegister", c.appId, obj("attendeeId", c.str(0), "registrationId", registrationId,
                "deviceName", c.str(2), "deviceModel", c.str(3), "deviceVersion", c.str(4)));
        return obj("registered", registrationId);
    }

    /** [{"registrationid":..}]. */
    JsonElement pushUnregister(Call c) throws Failure {
        JsonElement param = c.param(0);
        String registrationId = param.isJsonObject() ? str(param.getAsJsonObject(), "registrationid") : "";
        if (!removeRegistration(registrationId)) {
            throw new Failure(404, "Registration " + registrationId + " is not registered");
        }
        return obj("unregistered", registrationId);
    }

    private synchronized boolean removeRegistration(String registrationId) {
        return posted.getOrDefault("pushRegister", new ArrayList<>()).removeIf(row -> registrationId.equals(str(row, "registrationId")));
    }

    // ---- sessions: check-in

    /** The session (Events row) a code names: its eventId, or the text after the last '/', ':' or '='. */
    Map<String, Object> session(String appId, String code) throws Failure, IOException {
        String id = code.replaceAll("^.*[/:=]", "").trim();
        for (Map<String, Object> row : data.rows(appId, "Events")) {
            if (id.equalsIgnoreCase(String.valueOf(row.get("eventId")))) {
                return row;
            }
        }
        throw new Failure(404, "No session " + code + " in event " + appId);
    }

    /** [authToken, code]: checks the user in to the session; {"eventId","sessionCheckInId"}. */
    JsonElement checkIn(Call c) throws Failure, IOException {
        User user = user(c, 0, false);
        String eventId = String.valueOf(session(user.appId, c.required(1, "code")).get("eventId"));
        JsonObject row = find("checkIn", user, "eventId", eventId);
        if (row == null) {
            row = store("checkIn", user.appId, obj("sessionCheckInId", nextId("checkIn", "CI"), "eventId", eventId,
                    "attendeeId", user.attendeeId, "qmActive", "1"));
        }
        return obj("eventId", eventId, "sessionCheckInId", str(row, "sessionCheckInId"));
    }

    /** [authToken, vintage]: the user's check-ins stamped after the vintage: {"checkins":[..],"vintageTimestamp":".."}. */
    JsonElement checkedIn(Call c) throws Failure {
        User user = user(c, 0, false);
        long vintage = c.vintage(1);
        JsonArray list = new JsonArray();
        String now;
        synchronized (this) {
            now = String.valueOf(clock);
            for (JsonObject row : rows("checkIn")) {
                if (user.attendeeId.equals(str(row, "attendeeId")) && str(row, "appId").equals(user.appId) && row.get("stamp").getAsLong() > vintage) {
                    list.add(row.deepCopy());
                }
            }
        }
        return obj("checkins", list, "vintageTimestamp", now);
    }

    // ---- surveys (polls are sent as surveys)

    /** [authToken or null, surveySessionId, [[surveyQuestionId, answer], ...]]: checked against the event's survey. */
    JsonElement submitSurvey(Call c) throws Failure, IOException {
        User user = user(c, 0, true);
        String appId = user == null ? c.appId : user.appId;
        String sessionId = c.required(1, "survey session id");
        String surveyId = null;
        for (Map<String, Object> row : data.rows(appId, "SurveySessions")) {
            surveyId = sessionId.equals(String.valueOf(row.get("surveySessionId"))) ? String.valueOf(row.get("surveyId")) : surveyId;
        }
        if (surveyId == null) {
            throw new Failure(404, "No survey session " + sessionId);
        }
        List<String> questions = new ArrayList<>();
        for (Map<String, Object> row : data.rows(appId, "SurveyQuestionsSurveys")) {
            if (surveyId.equals(String.valueOf(row.get("surveyId")))) {
                questions.add(String.valueOf(row.get("surveyQuestionId")));
            }
        }
        JsonElement responses = c.param(2);
        if (!responses.isJsonArray() || responses.getAsJsonArray().size() == 0) {
            throw new Failure(400, "No answers");
        }
        for (JsonElement pair : responses.getAsJsonArray()) {
            if (!pair.isJsonArray() || pair.getAsJsonArray().size() < 2 || !questions.contains(pair.getAsJsonArray().get(0).getAsString())) {
                throw new Failure(400, "Answer " + pair + " is not for a question of survey " + surveyId);
            }
        }
        store("survey", appId, obj("surveySessionId", sessionId, "surveyId", surveyId,
                "attendeeId", user == null ? "" : user.attendeeId, "responses", responses));
        return obj("surveySessionId", sessionId, "answers", responses.getAsJsonArray().size());
    }

    // ---- analytics and logs

    /** [appId, udid, "SILENT", {"id","method","params"}...]: one stored row per entry; {"received":n,"ids":[..]}. */
    JsonElement markBulk(Call c) throws Failure {
        String appId = c.required(0, "app id");
        JsonArray ids = new JsonArray();
        for (int i = 3; i < c.params.size(); i++) {
            JsonElement entry = c.param(i);
            if (!entry.isJsonObject() || !entry.getAsJsonObject().has("method")) {
                throw new Failure(400, "Analytics entry " + i + " has no method");
            }
            JsonObject row = entry.getAsJsonObject().deepCopy();
            row.addProperty("udid", c.required(1, "device id"));
            ids.add(store("markBulk", appId, row).get("id"));
        }
        return obj("received", ids.size(), "ids", ids);
    }

    /** [systemCode, errorNumber, logMessage, logDetails]. */
    JsonElement logError(Call c) {
        JsonObject row = store("logError", c.appId, obj("logId", nextId("logError", "LOG"), "systemCode", c.str(0),
                "errorNumber", c.str(1), "logMessage", c.str(2), "logDetails", c.str(3)));
        return obj("logId", str(row, "logId"));
    }

    // ---- JSON helpers

    /** An object from key, value pairs (JSON elements, booleans, numbers, or text). */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else {
                object.addProperty(key, value == null ? null : value.toString());
            }
        }
        return object;
    }

    static String str(JsonObject object, String member) {
        return EventData.str(object, member);
    }
}
