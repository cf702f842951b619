/*
 * StandInServer
 * The stand-in for the app's backend, which can't be had: a small working replacement that keeps
 * every account, token, photo, quest and solve in memory (nothing is written to disk; a stopped
 * server forgets everything) and computes every answer from that data. It speaks the API the app
 * calls (com.sytavio.wayg.API.APIInterface):
 *
 *   POST   /auth/kakao                  {"accessToken"}            -> {"token"}
 *   GET    /accounts/me                 token                      -> account
 *   PUT    /accounts/me                 token, {"name", "avatar"}  -> account
 *   GET    /accounts/check-name?name=                              -> {"exists"}
 *   GET    /accounts/{id}/quests        token                      -> [quest] posted by id
 *   GET    /accounts/{id}/solved        token                      -> [quest] solved by id
 *   GET    /accounts/{id}/quests/count                             -> {"count"}
 *   GET    /accounts/{id}/solved/count                             -> {"count"}
 *   POST   /files                       token, multipart "file"    -> {"location"}
 *   GET    /files/{name}                                           -> the stored bytes
 *   POST   /quests                      token, quest fields        -> quest
 *   GET    /quests/nearby?lat=&lng=     token                      -> [quest] within 5 km
 *   GET    /quests/new                  token                      -> [quest] newest first
 *   DELETE /quests/{id}                 token                      -> {"_id"}
 *   POST   /participations              token, {"quest"}           -> quest
 *
 * The token travels in the "x-access-token" header. Request bodies are read as UTF-8 JSON
 * whatever their Content-Type. Errors answer {"message": "..."} with 400, 401, 403, 404, 405 or
 * 409. Only the JDK's HTTP server and Gson are used.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** Quests whose location lies within this distance of the asked point count as nearby. */
    static final double NEARBY_RADIUS_KM = 5.0;
    /** At most this many quests answer a nearby query, the nearest first. */
    static final int NEARBY_LIMIT = 100;
    /** At most this many quests answer the newest query. */
    static final int NEW_LIMIT = 50;

    static final String TOKEN_HEADER = "x-access-token";

    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final String MULTIPLE_CHOICE = "multiple-choice";
    private static final String SHORT_ANSWER = "short-answer";
    private static final String PASSCODE = "passcode";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    // Every field below is read and written only while holding lock.
    private final Object lock = new Object();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> accountByKakaoKey = new HashMap<>();
    private final Map<String, String> accountByToken = new HashMap<>();
    private final Map<String, Quest> quests = new LinkedHashMap<>();
    private final List<Participation> participations = new ArrayList<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private long sequence = 0;
    private int nextUserNumber = 1;

    /**
     * Binds the port at once (0 picks any free one; getPort tells which), on every interface so
     * "localhost" reaches it over IPv4 and IPv6. Requests are answered only after start.
     */
    public StandInServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind port " + port, e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final StandInServer standIn = new StandInServer(port);
        standIn.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                standIn.stop();
            }
        }));
        System.out.println("StandInServer (in memory) listening on http://localhost:" + standIn.getPort() + "/");
        // Runs until the process is ended.
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- data

    private static class Account {
        String id;
        String name;
        String avatar = "";
        String kakaoId;
    }

    private static class Quest {
        String id;
        String authorId;
        String name;
        String description;
        String coverImage;
        int distance;
        String question;
        String answer;
        List<String> choices = new ArrayList<>();
        String condition;
        String hint;
        double longitude;
        double latitude;
        String address;
        long sequence;
        long createdAt;
    }

    private static class Participation {
        String accountId;
        String questId;
        long sequence;
    }

    private static class StoredFile {
        byte[] bytes;
        String contentType;
    }

    /** An answer: status and body (JSON text, or raw bytes for a stored file). */
    private static class Reply {
        final int status;
        final byte[] body;
        final String contentType;

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    /** Thrown inside a handler to answer an error {"message"} with the given status. */
    private static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (lock) {
                reply = route(exchange, body);
            }
        } catch (Refusal refusal) {
            reply = error(refusal.status, refusal.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "internal error: " + e);
        }

        try {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            boolean empty = reply.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
            if (!empty) {
                OutputStream out = exchange.getResponseBody();
                out.write(reply.body);
                out.flush();
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange, byte[] body) throws Refusal {
        String method = exchange.getRequestMethod();
        List<String> path = pathSegments(exchange.getRequestURI().getRawPath());
        Map<String, String> query = queryParameters(exchange.getRequestURI().getRawQuery());
        String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        int size = path.size();
        String first = size > 0 ? path.get(0) : "";

        if (first.equals("auth") && size == 2 && path.get(1).equals("kakao")) {
            requireMethod(method, "POST");
            return kakaoLogin(jsonBody(body));
        }
        if (first.equals("accounts")) {
            if (size == 2 && path.get(1).equals("me")) {
                if (method.equals("GET")) {
                    return json(200, accountJson(authenticate(token)));
                }
                requireMethod(method, "PUT");
                return enrollAccountInfo(authenticate(token), jsonBody(body));
            }
            if (size == 2 && path.get(1).equals("check-name")) {
                requireMethod(method, "GET");
                return checkName(query.get("name"));
            }
            if (size == 3 && path.get(2).equals("quests")) {
                requireMethod(method, "GET");
                Account asker = authenticate(token);
                return json(200, questArray(postedBy(findAccount(path.get(1))), asker));
            }
            if (size == 3 && path.get(2).equals("solved")) {
                requireMethod(method, "GET");
                Account asker = authenticate(token);
                return json(200, questArray(solvedBy(findAccount(path.get(1))), asker));
            }
            if (size == 4 && path.get(2).equals("quests") && path.get(3).equals("count")) {
                requireMethod(method, "GET");
                return count(postedBy(findAccount(path.get(1))).size());
            }
            if (size == 4 && path.get(2).equals("solved") && path.get(3).equals("count")) {
                requireMethod(method, "GET");
                return count(solvedBy(findAccount(path.get(1))).size());
            }
        }
        if (first.equals("files")) {
            if (size == 1) {
                requireMethod(method, "POST");
                authenticate(token);
                return uploadFile(exchange, body);
            }
            if (size == 2) {
                requireMethod(method, "GET", "HEAD");
                StoredFile file = files.get(path.get(1));
                if (file == null) {
                    throw new Refusal(404, "no such file");
                }
                return new Reply(200, file.bytes, file.contentType);
            }
        }
        if (first.equals("quests")) {
            if (size == 1) {
                requireMethod(method, "POST");
                return addQuest(authenticate(token), jsonBody(body));
            }
            if (size == 2 && path.get(1).equals("nearby")) {
                requireMethod(method, "GET");
                Account asker = authenticate(token);
                double latitude = coordinate(query.get("lat"), "lat", 90);
                double longitude = coordinate(query.get("lng"), "lng", 180);
                return json(200, questArray(nearby(latitude, longitude), asker));
            }
            if (size == 2 && path.get(1).equals("new")) {
                requireMethod(method, "GET");
                Account asker = authenticate(token);
                return json(200, questArray(newest(), asker));
            }
            if (size == 2) {
                requireMethod(method, "DELETE");
                return deleteQuest(authenticate(token), path.get(1));
            }
        }
        if (first.equals("participations") && size == 1) {
            requireMethod(method, "POST");
            return participate(authenticate(token), jsonBody(body));
        }
        throw new Refusal(404, "no such path: " + method + " " + exchange.getRequestURI().getPath());
    }

    // ---------------------------------------------------------------- accounts

    private Reply kakaoLogin(JsonObject body) throws Refusal {
        String kakaoKey = optionalString(body, "accessToken");
        if (kakaoKey == null || kakaoKey.trim().isEmpty()) {
            throw new Refusal(401, "a Kakao access token is required");
        }

        String accountId = accountByKakaoKey.get(kakaoKey);
        if (accountId == null) {
            // A first login creates the account with a placeholder name; a name with "user_" in
            // it is what sends the app to sign-up.
            Account account = new Account();
            account.id = newObjectId();
            account.kakaoId = kakaoKey;
            String name;
            do {
                name = "user_" + nextUserNumber++;
            } while (findAccountByName(name) != null);
            account.name = name;
            accounts.put(account.id, account);
            accountByKakaoKey.put(kakaoKey, account.id);
            accountId = account.id;
        }

        String token = randomHex(32);
        accountByToken.put(token, accountId);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        return json(200, answer);
    }

    private Reply checkName(String name) throws Refusal {
        if (name == null) {
            throw new Refusal(400, "the name query parameter is required");
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("exists", findAccountByName(name) != null);
        return json(200, answer);
    }

    private Reply enrollAccountInfo(Account account, JsonObject body) throws Refusal {
        String name = optionalString(body, "name");
        String avatar = optionalString(body, "avatar");
        if (name != null) {
            if (name.trim().isEmpty()) {
                throw new Refusal(400, "the name must not be empty");
            }
            Account holder = findAccountByName(name);
            if (holder != null && holder != account) {
                throw new Refusal(409, "the name is already taken");
            }
        }

        // Both are checked before either is saved, so a refused request changes nothing.
        if (name != null) {
            account.name = name;
        }
        if (avatar != null) {
            account.avatar = avatar;
        }
        return json(200, accountJson(account));
    }

    private Account authenticate(String token) throws Refusal {
        String accountId = token == null ? null : accountByToken.get(token);
        if (accountId == null) {
            throw new Refusal(401, "a valid token is required");
        }
        return accounts.get(accountId);
    }

    private Account findAccount(String id) throws Refusal {
        Account account = accounts.get(id);
        if (account == null) {
            throw new Refusal(404, "no such account");
        }
        return account;
    }

    private Account findAccountByName(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject accountJson(Account account) {
        JsonObject object = new JsonObject();
        object.addProperty("_id", account.id);
        object.addProperty("name", account.name);
        object.addProperty("avatar", account.avatar);
        object.addProperty("kakaoId", account.kakaoId);
        object.addProperty("__v", 0);
        return object;
    }

    // ---------------------------------------------------------------- files

    private Reply uploadFile(HttpExchange exchange, byte[] body) throws Refusal {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = headerParameter(contentType, "boundary");
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")
                || boundary == null || boundary.isEmpty()) {
            throw new Refusal(400, "expected multipart/form-data with a boundary");
        }

        StoredFile file = null;
        String originalName = null;
        for (FormPart part : parseMultipart(body, boundary)) {
            if ("file".equals(part.name)) {
                file = new StoredFile();
                file.bytes = part.bytes;
                file.contentType = part.contentType != null ? part.contentType : "application/octet-stream";
                originalName = part.fileName;
                break;
            }
        }
        if (file == null) {
            throw new Refusal(400, "the form field \"file\" is missing");
        }

        String name = randomHex(8) + "-" + safeFileName(originalName);
        files.put(name, file);

        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "localhost:" + getPort();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("location", "http://" + host + "/files/" + name);
        return json(201, answer);
    }

    private static String safeFileName(String name) {
        if (name == null) {
            return "file";
        }
        // Only the last path element, with anything outside a plain URL-safe set replaced.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        String safe = base.replaceAll("[^A-Za-z0-9._-]", "_");
        return safe.isEmpty() || safe.startsWith(".") ? "file" + safe : safe;
    }

    private static class FormPart {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    private static final Pattern DISPOSITION_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern DISPOSITION_FILE_NAME = Pattern.compile("(?:^|;)\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private static List<FormPart> parseMultipart(byte[] body, String boundary) throws Refusal {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] partEnd = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<FormPart> parts = new ArrayList<>();

        int position = indexOf(body, delimiter, 0);
        if (position < 0) {
            throw new Refusal(400, "malformed multipart body");
        }
        position += delimiter.length;
        while (true) {
            if (position + 1 < body.length && body[position] == '-' && body[position + 1] == '-') {
                return parts;
            }
            if (position + 1 < body.length && body[position] == '\r' && body[position + 1] == '\n') {
                position += 2;
            }
            int headersEnd = indexOf(body, headerEnd, position);
            if (headersEnd < 0) {
                throw new Refusal(400, "malformed multipart body");
            }
            String headers = new String(body, position, headersEnd - position, StandardCharsets.UTF_8);
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = indexOf(body, partEnd, dataStart);
            if (dataEnd < 0) {
                throw new Refusal(400, "malformed multipart body");
            }

            FormPart part = new FormPart();
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String headerName = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (headerName.equals("content-disposition")) {
                    Matcher nameMatcher = DISPOSITION_NAME.matcher(value);
                    if (nameMatcher.find()) {
                        part.name = nameMatcher.group(1);
                    }
                    Matcher fileMatcher = DISPOSITION_FILE_NAME.matcher(value);
                    if (fileMatcher.find()) {
                        part.fileName = fileMatcher.group(1);
                    }
                } else if (headerName.equals("content-type")) {
                    part.contentType = value;
                }
            }
            part.bytes = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, part.bytes, 0, part.bytes.length);
            parts.add(part);
            position = dataEnd + partEnd.length;
        }
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- quests

    private Reply addQuest(Account author, JsonObject body) throws Refusal {
        Quest quest = new Quest();
        quest.name = requiredString(body, "name");
        quest.description = requiredString(body, "description");
        quest.coverImage = requiredString(body, "coverImage");
        quest.question = requiredString(body, "question");
        quest.answer = requiredString(body, "answer");
        quest.hint = optionalString(body, "hint");
        quest.address = optionalString(body, "address");
        if (quest.hint == null) {
            quest.hint = "";
        }
        if (quest.address == null) {
            quest.address = "";
        }

        JsonElement distance = body.get("distance");
        if (!isNumber(distance) || distance.getAsDouble() < 0 || distance.getAsDouble() != Math.floor(distance.getAsDouble())
                || distance.getAsDouble() > Integer.MAX_VALUE) {
            throw new Refusal(400, "distance must be a whole number of meters, 0 or more");
        }
        quest.distance = (int) distance.getAsDouble();

        quest.condition = requiredString(body, "condition");
        if (!quest.condition.equals(MULTIPLE_CHOICE) && !quest.condition.equals(SHORT_ANSWER) && !quest.condition.equals(PASSCODE)) {
            throw new Refusal(400, "condition must be multiple-choice, short-answer or passcode");
        }
        if (quest.condition.equals(PASSCODE) && !quest.answer.matches("[0-9]{4}")) {
            throw new Refusal(400, "a passcode answer is 4 digits");
        }

        JsonElement location = body.get("location");
        if (location == null || !location.isJsonArray() || location.getAsJsonArray().size() != 2
                || !isNumber(location.getAsJsonArray().get(0)) || !isNumber(location.getAsJsonArray().get(1))) {
            throw new Refusal(400, "location must be [longitude, latitude]");
        }
        quest.longitude = location.getAsJsonArray().get(0).getAsDouble();
        quest.latitude = location.getAsJsonArray().get(1).getAsDouble();
        if (Math.abs(quest.longitude) > 180 || Math.abs(quest.latitude) > 90) {
            throw new Refusal(400, "location is out of range");
        }

        JsonElement choices = body.get("choices");
        if (choices != null && !choices.isJsonNull()) {
            if (!choices.isJsonArray()) {
                throw new Refusal(400, "choices must be an array of text");
            }
            for (JsonElement choice : choices.getAsJsonArray()) {
                if (!isString(choice)) {
                    throw new Refusal(400, "choices must be an array of text");
                }
                quest.choices.add(choice.getAsString());
            }
        }
        if (quest.condition.equals(MULTIPLE_CHOICE)) {
            if (quest.choices.size() != 3) {
                throw new Refusal(400, "a multiple-choice quest needs 3 wrong choices");
            }
            for (String choice : quest.choices) {
                if (choice.trim().isEmpty()) {
                    throw new Refusal(400, "choices must not be empty");
                }
            }
        }

        quest.id = newObjectId();
        quest.authorId = author.id;
        quest.sequence = ++sequence;
        quest.createdAt = System.currentTimeMillis();
        quests.put(quest.id, quest);
        return json(201, questJson(quest, author));
    }

    private Reply deleteQuest(Account asker, String questId) throws Refusal {
        Quest quest = quests.get(questId);
        if (quest == null) {
            throw new Refusal(404, "no such quest");
        }
        if (!quest.authorId.equals(asker.id)) {
            throw new Refusal(403, "only the author can delete a quest");
        }

        quests.remove(questId);
        for (Iterator<Participation> it = participations.iterator(); it.hasNext(); ) {
            if (it.next().questId.equals(questId)) {
                it.remove();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("_id", questId);
        return json(200, answer);
    }

    private Reply participate(Account asker, JsonObject body) throws Refusal {
        String questId = requiredString(body, "quest");
        Quest quest = quests.get(questId);
        if (quest == null) {
            throw new Refusal(404, "no such quest");
        }

        // Solving twice records one solve.
        if (!hasSolved(asker.id, questId)) {
            Participation participation = new Participation();
            participation.accountId = asker.id;
            participation.questId = questId;
            participation.sequence = ++sequence;
            participations.add(participation);
        }
        return json(200, questJson(quest, asker));
    }

    private boolean hasSolved(String accountId, String questId) {
        for (Participation participation : participations) {
            if (participation.accountId.equals(accountId) && participation.questId.equals(questId)) {
                return true;
            }
        }
        return false;
    }

    private int participantCount(String questId) {
        int count = 0;
        for (Participation participation : participations) {
            if (participation.questId.equals(questId)) {
                count++;
            }
        }
        return count;
    }

    /** The quests the account posted, the newest first. */
    private List<Quest> postedBy(Account account) {
        List<Quest> posted = new ArrayList<>();
        for (Quest quest : quests.values()) {
            if (quest.authorId.equals(account.id)) {
                posted.add(quest);
            }
        }
        Collections.sort(posted, NEWEST_FIRST);
        return posted;
    }

    /** The quests the account solved, the latest solve first. */
    private List<Quest> solvedBy(Account account) {
        List<Participation> solves = new ArrayList<>();
        for (Participation participation : participations) {
            if (participation.accountId.equals(account.id)) {
                solves.add(participation);
            }
        }
        Collections.sort(solves, new Comparator<Participation>() {
            @Override
            public int compare(Participation a, Participation b) {
                return Long.compare(b.sequence, a.sequence);
            }
        });
        List<Quest> solved = new ArrayList<>();
        for (Participation participation : solves) {
            solved.add(quests.get(participation.questId));
        }
        return solved;
    }

    private List<Quest> newest() {
        List<Quest> all = new ArrayList<>(quests.values());
        Collections.sort(all, NEWEST_FIRST);
        return all.size() > NEW_LIMIT ? all.subList(0, NEW_LIMIT) : all;
    }

    /** Quests within NEARBY_RADIUS_KM of the point, the nearest first (the newest first on ties). */
    private List<Quest> nearby(double latitude, double longitude) {
        final Map<Quest, Double> distances = new HashMap<>();
        List<Quest> near = new ArrayList<>();
        for (Quest quest : quests.values()) {
            double km = haversineKm(latitude, longitude, quest.latitude, quest.longitude);
            if (km <= NEARBY_RADIUS_KM) {
                distances.put(quest, km);
                near.add(quest);
            }
        }
        Collections.sort(near, new Comparator<Quest>() {
            @Override
            public int compare(Quest a, Quest b) {
                int byDistance = Double.compare(distances.get(a), distances.get(b));
                return byDistance != 0 ? byDistance : NEWEST_FIRST.compare(a, b);
            }
        });
        return near.size() > NEARBY_LIMIT ? near.subList(0, NEARBY_LIMIT) : near;
    }

    private static final Comparator<Quest> NEWEST_FIRST = new Comparator<Quest>() {
        @Override
        public int compare(Quest a, Quest b) {
            return Long.compare(b.sequence, a.sequence);
        }
    };

    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    private JsonArray questArray(List<Quest> list, Account asker) {
        JsonArray array = new JsonArray();
        for (Quest quest : list) {
            array.add(questJson(quest, asker));
        }
        return array;
    }

    /** A quest as the app reads it; "participated" is whether asker solved it. */
    private JsonObject questJson(Quest quest, Account asker) {
        JsonObject object = new JsonObject();
        object.addProperty("_id", quest.id);
        object.addProperty("name", quest.name);
        object.addProperty("description", quest.description);
        object.addProperty("coverImage", quest.coverImage);
        object.addProperty("distance", quest.distance);
        object.addProperty("question", quest.question);
        object.addProperty("answer", quest.answer);
        JsonArray choices = new JsonArray();
        for (String choice : quest.choices) {
            choices.add(new JsonPrimitive(choice));
        }
        object.add("choices", choices);
        object.addProperty("condition", quest.condition);
        object.addProperty("hint", quest.hint);
        JsonArray location = new JsonArray();
        location.add(new JsonPrimitive(quest.longitude));
        location.add(new JsonPrimitive(quest.latitude));
        object.add("location", location);
        object.addProperty("address", quest.address);

        Account author = accounts.get(quest.authorId);
        JsonObject authorObject = new JsonObject();
        authorObject.addProperty("_id", author.id);
        authorObject.addProperty("name", author.name);
        authorObject.addProperty("avatar", author.avatar);
        object.add("author", authorObject);

        object.addProperty("participantCount", participantCount(quest.id));
        object.addProperty("participated", hasSolved(asker.id, quest.id));
        object.addProperty("createdAt", isoTime(quest.createdAt));
        object.addProperty("__v", 0);
        return object;
    }

    private Reply count(int count) {
        JsonObject answer = new JsonObject();
        answer.addProperty("count", count);
        return json(200, answer);
    }

    // ---------------------------------------------------------------- helpers

    private static void requireMethod(String method, String... allowed) throws Refusal {
        for (String one : allowed) {
            if (one.equals(method)) {
                return;
            }
        }
        throw new Refusal(405, method + " is not allowed here");
    }

    /** The body as a JSON object, read as UTF-8 whatever the Content-Type says. */
    private static JsonObject jsonBody(byte[] body) throws Refusal {
        try {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (element != null && element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new Refusal(400, "the body must be a JSON object");
    }

    private static boolean isString(JsonElement element) {
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString();
    }

    private static boolean isNumber(JsonElement element) {
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()
                && !Double.isNaN(element.getAsDouble()) && !Double.isInfinite(element.getAsDouble());
    }

    /** The text under key, null when absent or JSON null; any other kind of value is refused. */
    private static String optionalString(JsonObject body, String key) throws Refusal {
        JsonElement element = body.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (!isString(element)) {
            throw new Refusal(400, key + " must be text");
        }
        return element.getAsString();
    }

    private static String requiredString(JsonObject body, String key) throws Refusal {
        String value = optionalString(body, key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(400, key + " is required");
        }
        return value;
    }

    private static double coordinate(String text, String name, double limit) throws Refusal {
        double value;
        try {
            value = Double.parseDouble(text);
        } catch (NullPointerException | NumberFormatException e) {
            throw new Refusal(400, name + " must be a number");
        }
        if (Double.isNaN(value) || Math.abs(value) > limit) {
            throw new Refusal(400, name + " is out of range");
        }
        return value;
    }

    private static List<String> pathSegments(String rawPath) {
        List<String> segments = new ArrayList<>();
        if (rawPath == null) {
            return segments;
        }
        for (String segment : rawPath.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(percentDecode(segment.replace("+", "%2B")));
            }
        }
        return segments;
    }

    private static Map<String, String> queryParameters(String rawQuery) {
        Map<String, String> parameters = new HashMap<>();
        if (rawQuery == null) {
            return parameters;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = percentDecode(equals < 0 ? pair : pair.substring(0, equals));
            String value = equals < 0 ? "" : percentDecode(pair.substring(equals + 1));
            if (!parameters.containsKey(key)) {
                parameters.put(key, value);
            }
        }
        return parameters;
    }

    private static String percentDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** A parameter such as boundary=... of a header value, without quotes; null when absent. */
    private static String headerParameter(String headerValue, String parameter) {
        if (headerValue == null) {
            return null;
        }
        for (String piece : headerValue.split(";")) {
            String trimmed = piece.trim();
            int equals = trimmed.indexOf('=');
            if (equals > 0 && trimmed.substring(0, equals).trim().equalsIgnoreCase(parameter)) {
                String value = trimmed.substring(equals + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** 24 hex digits, like the ids of the original backend. */
    private String newObjectId() {
        String id;
        do {
            id = String.format("%08x", (int) (System.currentTimeMillis() / 1000)) + randomHex(8);
        } while (accounts.containsKey(id) || quests.containsKey(id));
        return id;
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static String isoTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(status, body);
    }
}
