package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
        String name;
    }

    /** Posts of an attendee: method to {kind, "idField:prefix", names of the params after the auth token}. */
    static final Map<String, String[]> POSTS = Map.of(
            "postSpeakOut", new String[]{"speakOut", "speakOutId:SO", "text"},
            "submitLead", new String[]{"lead", "leadId:LD", "scannedCode", "notes"},
            "createQuickMeeting", new String[]{"meeting", "meetingId:QM", "title", "location", "startTime", "endTime", "attendeeIds"},
            "submitSessionQuestion", new String[]{"question", "questionId:QA", "eventId", "question"});
    /** Lists: method to {kind, answer member, "all" (everybody's rows) or "mine", a field that must equal the 2nd param}. */
    static final Map<String, String[]> LISTS = Map.of(
            "getCheckedInEvents", new String[]{"checkIn", "checkins", "mine"},
            "getMySchedule", new String[]{"mySchedule", "mySchedules", "mine"},
            "getMessages", new String[]{"message", "messages", "mine"},
            "getSpeakOuts", new String[]{"speakOut", "speakOuts", "all"},
            "getLeads", new String[]{"lead", "leads", "mine"},
            "getSessionQuestions", new String[]{"question", "questions", "all", "eventId"});
    /** Deletes of the attendee's own row: method to {kind, its id field}; the row stays, with qmActive 0. */
    static final Map<String, String[]> DELETES = Map.of(
            "deleteMySchedule", new String[]{"mySchedule", "objectId"},
            "deleteMessage", new String[]{"message", "messageId"},
            "deleteQuickMeeting", new String[]{"meeting", "meetingId"});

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
            case "logout": store("logout", user(c, 0, false)); return obj("loggedOut", true);
            case "pushRegister": return pushRegister(c);
            case "pushUnregister": return pushUnregister(c);
            case "sessionCheckIn": return checkIn(c);
            case "submitSurvey": return submitAnswers(c, "survey");
            case "submitPoll": return submitAnswers(c, "poll");
            case "getPollResults": return pollResults(c);
            case "addMySchedule": return addMySchedule(c);
            case "sendMessage": return sendMessage(c);
            case "markBulk": return markBulk(c);
            case "logError": return logError(c);
            case "exchangeContact": return exchangeContact(c);
            case "getAttendeeSettings": return settings(c, false);
            case "saveAttendeeSettings": return settings(c, true);
            case "getGalleryImages": return gallery(c);
            case "getAuthenticatedUrl": return authenticatedUrl(c);
            default:
                if (POSTS.containsKey(method)) {
                    return post(c, POSTS.get(method));
                } else if (LISTS.containsKey(method)) {
                    return list(c, LISTS.get(method));
                } else if (DELETES.containsKey(method)) {
                    return delete(c, DELETES.get(method));
                }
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

    private JsonObject store(String kind, User user) {
        return store(kind, user.appId, obj("attendeeId", user.attendeeId));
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

    /** Marks the row changed now (it shows in lists asked with an older vintage). */
    private synchronized void touch(JsonObject row, int active) {
        row.addProperty("qmActive", active);
        row.addProperty("stamp", stamp());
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
                    user.name = (str(element.getAsJsonObject(), "firstName") + " " + str(element.getAsJsonObject(), "lastName")).trim();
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

    // ---- sessions: check-in, my schedule, posts, lists, deletes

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

    /** [authToken, eventId]: the session in the user's schedule (active again when it was removed). */
    JsonElement addMySchedule(Call c) throws Failure, IOException {
        User user = user(c, 0, false);
        String eventId = String.valueOf(session(user.appId, c.required(1, "session id")).get("eventId"));
        JsonObject row;
        synchronized (this) {
            row = find("mySchedule", user, "objectId", eventId);
            if (row == null) {
                row = store("mySchedule", user.appId, obj("myScheduleId", nextId("mySchedule", "MS"),
                        "attendeeId", user.attendeeId, "objectId", eventId, "isReadOnly", 0));
            }
            touch(row, 1);
        }
        return obj("myScheduleId", str(row, "myScheduleId"));
    }

    /** [authToken, id] of a DELETES spec. */
    JsonElement delete(Call c, String[] spec) throws Failure {
        JsonObject row = find(spec[0], user(c, 0, false), spec[1], c.required(1, spec[1]));
        if (row == null) {
            throw new Failure(404, "No " + spec[0] + " " + c.str(1));
        }
        touch(row, 0);
        return obj("deleted", c.str(1));
    }

    /**
     * [authToken, params...] of a POSTS spec: stored under the param names with a new id. An
     * "eventId" param must name a session of the event, "attendeeIds" its attendees.
     */
    JsonElement post(Call c, String[] spec) throws Failure, IOException {
        User user = user(c, 0, false);
        String[] id = spec[1].split(":");
        JsonObject row = obj("attendeeId", user.attendeeId, "authorName", user.name, "qmActive", 1);
        for (int i = 2; i < spec.length; i++) {
            JsonElement value = c.param(i - 1);
            if (spec[i].equals("eventId")) {
                session(user.appId, c.required(i - 1, "session id"));
            }
            for (JsonElement attendee : spec[i].equals("attendeeIds") && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray()) {
                attendee(user.appId, attendee.getAsString());
            }
            row.add(spec[i], value);
        }
        row.addProperty(id[0], nextId(spec[0], id[1]));
        return obj(id[0], str(store(spec[0], user.appId, row), id[0]));
    }

    /** [authToken, vintage or the value to match] of a LISTS spec: {"&lt;member&gt;":[..],"vintageTimestamp":".."}. */
    JsonElement list(Call c, String[] spec) throws Failure {
        boolean all = spec[2].equals("all");
        User user = user(c, 0, all);
        String appId = user == null ? c.appId : user.appId;
        long vintage = spec.length > 3 ? 0 : c.vintage(1);
        JsonArray list = new JsonArray();
        String now;
        synchronized (this) {
            now = String.valueOf(clock);
            for (JsonObject row : rows(spec[0])) {
                boolean shown = all || user.attendeeId.equals(str(row, "attendeeId"));
                shown &= spec.length <= 3 || str(row, spec[3]).equals(c.str(1));
                if (shown && str(row, "appId").equals(appId) && row.get("stamp").getAsLong() > vintage) {
                    list.add(row.deepCopy());
                }
            }
        }
        return obj(spec[1], list, "vintageTimestamp", now);
    }

    // ---- surveys and polls

    /** [authToken or null, surveySessionId, [[surveyQuestionId, answer], ...]]: checked against the event's survey. */
    JsonElement submitAnswers(Call c, String kind) throws Failure, IOException {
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
        store(kind, appId, obj("surveySessionId", sessionId, "surveyId", surveyId,
                "attendeeId", user == null ? "" : user.attendeeId, "responses", responses));
        return obj("surveySessionId", sessionId, "answers", responses.getAsJsonArray().size());
    }

    /** [authToken, surveySessionId]: answer counts per question over the stored polls and surveys. */
    JsonElement pollResults(Call c) throws Failure {
        User user = user(c, 0, true);
        String appId = user == null ? c.appId : user.appId;
        String sessionId = c.required(1, "survey session id");
        Map<String, Map<String, Integer>> counts = new TreeMap<>();
        int total = 0;
        for (String kind : new String[]{"poll", "survey"}) {
            for (JsonObject row : rows(kind)) {
                if (str(row, "appId").equals(appId) && sessionId.equals(str(row, "surveySessionId"))) {
                    total++;
                    for (JsonElement pair : row.getAsJsonArray("responses")) {
                        counts.computeIfAbsent(pair.getAsJsonArray().get(0).getAsString(), k -> new TreeMap<>())
                                .merge(pair.getAsJsonArray().get(1).getAsString(), 1, Integer::sum);
                    }
                }
            }
        }
        JsonArray results = new JsonArray();
        for (Map.Entry<String, Map<String, Integer>> question : counts.entrySet()) {
            JsonObject answers = new JsonObject();
            question.getValue().forEach(answers::addProperty);
            results.add(obj("surveyQuestionId", question.getKey(), "counts", answers));
        }
        return obj("surveySessionId", sessionId, "responses", total, "results", results);
    }

    // ---- attendees and messaging

    /** An attendee (Attendees row) of the event by id. */
    Map<String, Object> attendee(String appId, String attendeeId) throws Failure, IOException {
        for (Map<String, Object> row : data.rows(appId, "Attendees")) {
            if (attendeeId.equals(String.valueOf(row.get("attendeeId")))) {
                return row;
            }
        }
        throw new Failure(404, "No attendee " + attendeeId);
    }

    /** [authToken, recipientAttendeeId, subject, body]: an inbox row for the recipient and a sent row for the sender. */
    JsonElement sendMessage(Call c) throws Failure, IOException {
        User user = user(c, 0, false);
        String recipient = c.required(1, "recipient");
        Map<String, Object> to = attendee(user.appId, recipient);
        String messageId = nextId("message", "MSG");
        for (String folder : new String[]{"QMInboxFolderType", "QMSentFolderType"}) {
            boolean inbox = folder.equals("QMInboxFolderType");
            store("message", user.appId, obj("messageId", inbox ? messageId : messageId + "-sent",
                    "attendeeId", inbox ? recipient : user.attendeeId, "folder", folder,
                    "senderId", user.attendeeId, "senderName", user.name,
                    "recipientId", recipient, "recipientName", to.get("firstName") + " " + to.get("lastName"),
                    "subject", c.str(2), "body", c.str(3), "time", System.currentTimeMillis() / 1000,
                    "isRead", inbox ? 0 : 1, "qmActive", 1));
        }
        return obj("messageId", messageId);
    }

    /** [authToken, scannedCode]: the attendee the code names (Attendees row); the exchange is stored. */
    JsonElement exchangeContact(Call c) throws Failure, IOException {
        User user = user(c, 0, false);
        Map<String, Object> contact = attendee(user.appId, c.required(1, "code").replaceAll("^.*[/:=]", ""));
        store("contact", user).addProperty("contactId", String.valueOf(contact.get("attendeeId")));
        return obj("attendee", EventData.record(contact));
    }

    /** [authToken] or [authToken, {settings}]: the user's settings, saved ones merged in. */
    JsonElement settings(Call c, boolean save) throws Failure {
        User user = user(c, 0, false);
        JsonObject row;
        synchronized (this) {
            row = find("settings", user, "attendeeId", user.attendeeId);
            if (row == null) {
                (row = store("settings", user)).add("settings", new JsonObject());
            }
            if (save && !c.param(1).isJsonObject()) {
                throw new Failure(400, "Settings must be an object");
            } else if (save) {
                for (Map.Entry<String, JsonElement> value : c.param(1).getAsJsonObject().entrySet()) {
                    row.getAsJsonObject("settings").add(value.getKey(), value.getValue());
                }
            }
        }
        return obj("settings", row.get("settings").deepCopy());
    }

    /** [authToken, vintage]: the images under files/gallery/ changed after the vintage. */
    JsonElement gallery(Call c) throws Failure {
        User user = user(c, 0, true);
        String appId = user == null ? c.appId : user.appId;
        JsonArray images = new JsonArray();
        File[] files = new File(data.eventDir(appId), "files/gallery").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName().replaceAll("\\.txt$", "");
            if (files[i].lastModified() > c.vintage(1)) {
                images.add(obj("imageId", name, "title", name.replaceAll("\\.[a-z]+$", ""), "url", c.base + "/files/" + appId + "/gallery/" + name));
            }
        }
        return obj("images", images);
    }

    /** [authToken, url]: the url carrying the user's token. */
    JsonElement authenticatedUrl(Call c) throws Failure {
        User user = user(c, 0, false);
        String url = c.required(1, "url");
        return obj("url", url + (url.contains("?") ? "&" : "?") + "authToken=" + c.str(0) + "&attendeeId=" + user.attendeeId);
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
