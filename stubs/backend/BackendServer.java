package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server, which cannot be had. It serves the endpoints that the app's
 * ApiService declares, on in-memory data loaded from seed.json beside it. Tests start it
 * in-process on a free port; the README tells how to start it on its own.
 */
public class BackendServer {

    private final Gson gson = new Gson();
    private final HttpServer server;
    /** The data it serves and changes, as loaded from seed.json. */
    public final JsonObject data;
    /** The uploaded files, by their path under files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    private int nextAttachmentId = 1000;

    private BackendServer(int port) throws IOException {
        data = gson.fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port, or on a free one for 0. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/|/$", "").split("/");
        String method = exchange.getRequestMethod();
        String query = exchange.getRequestURI().getQuery();
        if (path[0].equals("files")) {
            handleFile(exchange, method, path, query);
            return;
        }
        if (path[0].equals("pages")) {
            JsonObject page = find(data.getAsJsonArray("pages"), "path", exchange.getRequestURI().getPath().substring("/pages/".length()));
            if (page == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", page(page).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonElement answer;
        synchronized (this) {
            answer = answer(method, path, query == null ? "" : query, request);
        }
        send(exchange, answer == null ? 404 : 200, "application/json",
                (answer == null ? "{\"message\":\"Not found\"}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A web page of the seed, with the meta tags that link previews read. */
    private String page(JsonObject page) {
        String base = "http://localhost:" + getPort() + "/";
        return "<html><head><title>" + page.get("title").getAsString() + "</title>"
                + "<meta property=\"og:title\" content=\"" + page.get("title").getAsString() + "\">"
                + "<meta name=\"description\" content=\"" + page.get("description").getAsString() + "\">"
                + "<meta property=\"og:url\" content=\"" + base + "pages/" + page.get("path").getAsString() + "\">"
                + "<meta property=\"og:image\" content=\"" + base + page.get("image").getAsString() + "\">"
                + "</head><body><p>" + page.get("description").getAsString() + "</p></body></html>";
    }

    /**
     * POST files?name=..: stores the body when a signed-in user's token comes with it (401 without)
     * and answers {url}; GET files/(n)/(name): the stored bytes.
     */
    private void handleFile(HttpExchange exchange, String method, String[] path, String query) throws IOException {
        if (method.equals("POST")) {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            if (token == null || token.isEmpty()) {
                send(exchange, 401, "application/json", "{\"message\":\"Sign in to upload\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String key;
            synchronized (this) {
                key = (files.size() + 1) + "/" + param(query, "name");
                files.put(key, bytes);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "http://localhost:" + getPort() + "/files/" + key);
            send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = path.length == 3 ? files.get(path[1] + "/" + path[2]) : null;
        if (bytes == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", bytes);
        }
    }

    /** The answer to one request, or null for an unknown endpoint or item. */
    private JsonElement answer(String method, String[] path, String query, JsonObject body) {
        if (method.equals("GET") && path.length == 2 && path[0].equals("coupons")) {
            return couponAnswer(path[1]);
        }
        if (method.equals("POST") && path.length == 1 && path[0].equals("users")) {
            return signUp(body);
        }
        if (method.equals("PUT") && path.length == 3 && path[0].equals("users") && path[2].equals("profile")) {
            return saveProfile(path[1], body);
        }
        if (method.equals("GET") && path.length == 3 && path[0].equals("tutors") && path[2].equals("batches")) {
            return tutorBatches(path[1], query);
        }
        if (method.equals("GET") && path[0].equals("batches") && path.length > 1) {
            JsonObject batch = find(data.getAsJsonArray("batches"), "batchCode", path[1]);
            if (batch == null) return null;
            if (path.length == 2) return batchFor(batch, param(query, "userId"));
            if (path.length == 3 && path[2].equals("tabs")) return tabsOrder(batch);
            if (path.length == 3 && path[2].equals("survey")) return survey(batch);
        }
        if (path[0].equals("courses") && path.length == 3) {
            JsonObject course = find(data.getAsJsonArray("courses"), "courseId", path[1]);
            if (course == null) return null;
            String route = method + " " + path[2];
            switch (route) {
                case "GET tabs": return tabsOrder(course);
                case "GET survey": return survey(course);
                case "GET overview": return overview(course, param(query, "userId"));
                case "GET content": return course.get("contents");
                case "POST coupons": return applyCoupon(course, body.get("code").getAsString());
                case "POST orders": return order(course, body);
                case "PUT publish":
                    course.add("published", body.get("status"));
                    return course;
                case "PUT permissions":
                    course.add("sharedPermissions", body.get("permissions"));
                    return course;
                default: return null;
            }
        }
        if (method.equals("POST") && path.length == 3 && path[0].equals("videos") && path[2].equals("watch-time")) {
            JsonObject watched = body.deepCopy();
            watched.addProperty("videoId", path[1]);
            data.getAsJsonArray("watchTime").add(watched);
            return watched;
        }
        if (path[0].equals("homeworks") && path.length >= 4 && path[2].equals("submissions")) {
            JsonObject submission = find(data.getAsJsonArray("homeworkSubmissions"), "studentHwId", path[3]);
            if (submission == null || !submission.get("hwId").getAsString().equals(path[1])) return null;
            if (method.equals("GET") && path.length == 4) return submission;
            if (method.equals("PUT") && path.length == 4) return review(submission, body);
            if (method.equals("POST") && path.length == 5 && path[4].equals("remind")) {
                JsonObject reminder = new JsonObject();
                reminder.add("studentHwId", submission.get("studentHwId"));
                data.getAsJsonArray("reminders").add(reminder);
                return reminder;
            }
        }
        if (method.equals("POST") && path.length == 3 && path[0].equals("orders") && path[2].equals("verify")) {
            return verifyPayment(find(data.getAsJsonArray("orders"), "orderId", path[1]));
        }
        if (method.equals("GET") && path.length == 2 && path[0].equals("surveys")) {
            return surveyPage(find(data.getAsJsonArray("surveys"), "hash", path[1]));
        }
        if (path[0].equals("tests") && path.length > 1) {
            JsonObject test = find(data.getAsJsonArray("tests"), "batchTestId", path[1]);
            if (test == null) return null;
            if (method.equals("GET") && path.length == 3 && path[2].equals("stats")) return testStats(test);
            if (method.equals("POST") && path.length == 3 && path[2].equals("marks")) return storeMarks(test, body);
            if (method.equals("PUT") && path.length == 3 && path[2].equals("marks")) return storeEditedMarks(test, body);
            if (method.equals("DELETE") && path.length == 2 && query.equals("batchCode=" + test.get("batchCode").getAsString())) {
                return deleteTest(test);
            }
        }
        return null;
    }

    /**
     * Who takes the test, who of the batch does not, and each taker's result: marks (none when
     * absent), rank among those present (equal marks share a rank), grade for a graded test,
     * time taken, solution and the score in each section.
     */
    private JsonObject testStats(JsonObject test) {
        JsonArray takers = test.getAsJsonArray("studentIds");
        JsonArray others = new JsonArray();
        for (JsonElement student : data.getAsJsonArray("students")) {
            JsonElement id = student.getAsJsonObject().get("studentId");
            if (student.getAsJsonObject().get("batchId").equals(test.get("batchId")) && !takers.contains(id)) others.add(id);
        }
        JsonArray rows = new JsonArray();
        int appeared = 0;
        for (JsonElement id : takers) {
            JsonObject student = find(data.getAsJsonArray("students"), "studentId", id.getAsString());
            JsonObject result = result(test, id.getAsInt());
            JsonObject row = new JsonObject();
            row.add("studentId", id);
            row.add("name", student.get("name"));
            row.add("imageUrl", student.get("imageUrl"));
            if (result != null && !result.get("marks").isJsonNull()) {
                appeared++;
                row.add("marks", result.get("marks"));
                row.add("duration", result.get("duration"));
                row.add("solutionUrl", result.get("solutionUrl"));
                if (test.get("graded").getAsBoolean()) {
                    row.addProperty("grade", grade(100 * result.get("marks").getAsDouble() / test.get("maxMarks").getAsInt()));
                }
            }
            JsonArray sections = new JsonArray();
            for (JsonElement section : test.getAsJsonArray("sections")) {
                JsonObject score = section.getAsJsonObject().deepCopy();
                score.add("studentId", id);
                if (result != null) score.add("scoredMarks", result.getAsJsonObject("sections").get(score.get("sectionId").getAsString()));
                sections.add(score);
            }
            row.add("sectionsList", sections);
            rows.add(row);
        }
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("marks") == null) continue;
            int rank = 1;
            for (JsonElement other : rows) {
                JsonElement marks = other.getAsJsonObject().get("marks");
                if (marks != null && marks.getAsDouble() > row.getAsJsonObject().get("marks").getAsDouble()) rank++;
            }
            row.getAsJsonObject().addProperty("rank", rank);
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("appearedStudents", appeared);
        stats.addProperty("totalStudents", takers.size());
        stats.addProperty("isAllSelected", others.size() == 0 ? 1 : 0);
        stats.add("selectedStudentsIds", takers);
        stats.add("unselectedStudentsIds", others);
        stats.add("maxMarks", test.get("maxMarks"));
        stats.addProperty("sectionSize", test.getAsJsonArray("sections").size());
        stats.add("studentMarks", rows);
        return stats;
    }

    private static String grade(double percent) {
        return percent >= 90 ? "A+" : percent >= 75 ? "A" : percent >= 60 ? "B" : percent >= 40 ? "C" : "D";
    }

    /** A student's stored result in the test, made empty when asked to create it. */
    private JsonObject result(JsonObject test, int studentId, boolean create) {
        for (JsonElement result : data.getAsJsonArray("marks")) {
            JsonObject stored = result.getAsJsonObject();
            if (stored.get("batchTestId").equals(test.get("batchTestId")) && stored.get("studentId").getAsInt() == studentId) return stored;
        }
        if (!create) return null;
        JsonObject result = new JsonObject();
        result.add("batchTestId", test.get("batchTestId"));
        result.addProperty("studentId", studentId);
        result.add("marks", JsonNull.INSTANCE);
        result.add("sections", new JsonObject());
        data.getAsJsonArray("marks").add(result);
        return result;
    }

    private JsonObject result(JsonObject test, int studentId) {
        return result(test, studentId, false);
    }

    /**
     * A test's first marks: each student's score in each section (one score without sections);
     * a sectioned result is the sum of its scores, none when no section is scored. First marks are
     * always sent to the students.
     */
    private JsonObject storeMarks(JsonObject test, JsonObject body) {
        boolean sectioned = body.get("sectionSize").getAsInt() > 0;
        for (JsonElement entry : body.getAsJsonArray("marks")) {
            JsonObject score = entry.getAsJsonObject();
            JsonObject result = result(test, score.get("studentId").getAsInt(), true);
            JsonElement marks = score.has("scoredMarks") ? score.get("scoredMarks") : JsonNull.INSTANCE;
            if (sectioned) {
                result.getAsJsonObject("sections").add(score.get("sectionId").getAsString(), marks);
                result.add("marks", total(result.getAsJsonObject("sections")));
            } else {
                result.add("marks", marks);
            }
        }
        return marksUploaded(true);
    }

    /** Changed marks of each student, with the section scores; sent to the students when published. */
    private JsonObject storeEditedMarks(JsonObject test, JsonObject body) {
        for (JsonElement entry : body.getAsJsonArray("studentMarks")) {
            JsonObject marks = entry.getAsJsonObject();
            JsonObject result = result(test, marks.get("studentId").getAsInt(), true);
            result.add("marks", marks.has("marks") ? marks.get("marks") : JsonNull.INSTANCE);
            for (JsonElement section : marks.getAsJsonArray("sectionsList")) {
                JsonObject score = section.getAsJsonObject();
                result.getAsJsonObject("sections").add(score.get("sectionId").getAsString(),
                        score.has("scoredMarks") ? score.get("scoredMarks") : JsonNull.INSTANCE);
            }
        }
        return marksUploaded(body.get("publishResult").getAsBoolean());
    }

    private static JsonElement total(JsonObject sections) {
        Double total = null;
        for (String id : sections.keySet()) {
            if (!sections.get(id).isJsonNull()) total = (total == null ? 0 : total) + sections.get(id).getAsDouble();
        }
        return total == null ? JsonNull.INSTANCE : new JsonPrimitive(total);
    }

    private static JsonObject marksUploaded(boolean throughSms) {
        JsonObject answer = new JsonObject();
        answer.addProperty("marksThroughSMS", throughSms);
        return answer;
    }

    /** Removes the test and its results. */
    private JsonObject deleteTest(JsonObject test) {
        data.getAsJsonArray("tests").remove(test);
        JsonArray marks = data.getAsJsonArray("marks");
        for (int i = marks.size() - 1; i >= 0; i--) {
            if (marks.get(i).getAsJsonObject().get("batchTestId").equals(test.get("batchTestId"))) marks.remove(i);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Test deleted");
        return answer;
    }

    /**
     * Keeps a new user and answers the session {accessToken, user, organization}; without an OTP token the
     * mobile number is not verified yet, and the answer asks for it: {otpRequired}.
     */
    private JsonObject signUp(JsonObject body) {
        JsonObject answer = new JsonObject();
        if (body.get("otpToken").getAsString().isEmpty()) {
            answer.addProperty("otpRequired", true);
            return answer;
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", 1001 + data.getAsJsonArray("users").size());
        for (String key : new String[]{"type", "name", "countryCode", "mobile", "email", "imageUrl"}) {
            user.add(key, body.get(key));
        }
        data.getAsJsonArray("users").add(user);
        answer.addProperty("accessToken", UUID.randomUUID().toString());
        answer.add("user", user);
        answer.add("organization", data.get("organization"));
        return answer;
    }

    /**
     * A page (20) of the batches the tutor owns or co-owns, archived or not, whose name holds the
     * query in any case, sorted by batchName or else newest first; with the counts of all that match
     * and whether more pages follow.
     */
    private JsonObject tutorBatches(String userId, String query) {
        boolean archived = param(query, "archived").equals("true");
        String text = param(query, "query").toLowerCase();
        List<JsonObject> matching = new ArrayList<>();
        int archivedCount = 0, activeCount = 0;
        for (JsonElement element : data.getAsJsonArray("batches")) {
            JsonObject batch = element.getAsJsonObject();
            boolean tutors = batch.get("ownerId").getAsString().equals(userId) || find(batch.getAsJsonArray("coownerSettings"), "tutorId", userId) != null;
            if (!tutors || !batch.get("batchName").getAsString().toLowerCase().contains(text)) continue;
            boolean batchArchived = batch.has("archived") && batch.get("archived").getAsBoolean();
            if (batchArchived) archivedCount++; else activeCount++;
            if (batchArchived == archived) matching.add(batch);
        }
        matching.sort(param(query, "sort").equals("batchName")
                ? Comparator.comparing(batch -> batch.get("batchName").getAsString().trim().toLowerCase())
                : Comparator.comparing((JsonObject batch) -> batch.get("createdDate").getAsString()).reversed());
        int page = Integer.parseInt(param(query, "page"));
        JsonArray rows = new JsonArray();
        for (JsonObject batch : matching.subList(Math.min((page - 1) * 20, matching.size()), Math.min(page * 20, matching.size()))) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"batchCode", "batchName", "courseName"}) row.add(key, batch.get(key));
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("batchList", rows);
        answer.addProperty("totalBatchesCount", activeCount);
        answer.addProperty("archivedBatchesCount", archivedCount);
        answer.addProperty("hasNextPage", page * 20 < matching.size());
        return answer;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return "";
    }

    /** The batch, with batchCoownerSettings: what the user may do in it as its co-owner (nothing for others). */
    private static JsonObject batchFor(JsonObject batch, String userId) {
        JsonObject answer = batch.deepCopy();
        JsonObject settings = find(batch.getAsJsonArray("coownerSettings"), "tutorId", userId);
        answer.add("batchCoownerSettings", settings == null ? new JsonObject() : settings);
        return answer;
    }

    /** {hash}: the survey of a batch or course, empty when it has none. */
    private static JsonObject survey(JsonObject item) {
        JsonObject answer = new JsonObject();
        answer.addProperty("hash", item.has("surveyHash") ? item.get("surveyHash").getAsString() : "");
        return answer;
    }

    /** The course as the user sees it: whether they own it (and so may publish it and see its options) or bought it. */
    private JsonObject overview(JsonObject course, String userId) {
        boolean own = course.get("ownerId").getAsString().equals(userId);
        boolean purchased = false;
        for (JsonElement purchase : data.getAsJsonArray("purchases")) {
            purchased |= purchase.getAsJsonObject().get("userId").getAsString().equals(userId)
                    && purchase.getAsJsonObject().get("courseId").equals(course.get("courseId"));
        }
        JsonObject details = new JsonObject();
        for (String key : new String[]{"name", "thumbnail", "price"}) details.add(key, course.get(key));
        JsonObject metadata = new JsonObject();
        metadata.addProperty("isOwn", own ? 1 : 0);
        metadata.addProperty("isReselling", 0);
        metadata.addProperty("isPurchased", purchased ? 1 : 0);
        metadata.add("isPublished", course.get("published"));
        JsonObject createdBy = new JsonObject();
        createdBy.add("sharedPermissions", course.get("sharedPermissions"));
        JsonObject courseModel = new JsonObject();
        courseModel.add("details", details);
        courseModel.add("metadata", metadata);
        courseModel.add("createdBy", createdBy);
        courseModel.add("states", course.get("states"));
        JsonObject overViewModel = new JsonObject();
        overViewModel.add("overViewCourseModel", courseModel);
        JsonObject metaData = new JsonObject();
        metaData.add("tncUrl", course.get("tncUrl"));
        metaData.addProperty("isMoreOptionEnabled", own ? 1 : 0);
        JsonObject answer = new JsonObject();
        answer.add("metaData", metaData);
        answer.add("overViewModel", overViewModel);
        return answer;
    }

    /**
     * {redemptionId, amount}: the course's price after an active coupon for all courses whose
     * minimum cart value the price reaches (a flat amount off, or a percentage up to its maximum);
     * none when it does not apply.
     */
    private JsonObject applyCoupon(JsonObject course, String code) {
        JsonObject coupon = find(data.getAsJsonArray("coupons"), "code", code);
        long price = course.get("price").getAsLong(), now = System.currentTimeMillis();
        if (coupon == null || !coupon.get("active").getAsBoolean() || !coupon.get("applicableToAllCourses").getAsBoolean()
                || coupon.get("startDateTime").getAsLong() > now
                || (coupon.get("endDateTime").getAsLong() != -1 && coupon.get("endDateTime").getAsLong() < now)
                || price < coupon.get("minimumCartValueAllowed").getAsLong()) {
            return null;
        }
        long off = coupon.get("discountType").getAsString().equals("FLAT") ? coupon.get("amount").getAsLong()
                : price * coupon.get("amount").getAsLong() / 100;
        if (coupon.get("maxAmount").getAsLong() != -1) off = Math.min(off, coupon.get("maxAmount").getAsLong());
        JsonObject answer = new JsonObject();
        answer.addProperty("redemptionId", "RDM-" + UUID.randomUUID().toString().substring(0, 8));
        answer.addProperty("amount", Math.max(0, price - off));
        return answer;
    }

    /** {orderId, recommend}: a new order, or the given one with the new amount and coupon; unpaid until the payment provider says so. */
    private JsonObject order(JsonObject course, JsonObject body) {
        JsonArray orders = data.getAsJsonArray("orders");
        JsonObject order = body.get("orderId") == null ? null : find(orders, "orderId", body.get("orderId").getAsString());
        if (order == null) {
            order = new JsonObject();
            order.addProperty("orderId", "ORD-" + (orders.size() + 1));
            order.add("courseId", course.get("courseId"));
            order.add("userId", body.get("userId"));
            order.addProperty("paid", false);
            orders.add(order);
        }
        for (String key : new String[]{"amount", "couponCode", "couponStatus", "redemptionId"}) order.add(key, body.get(key));
        JsonObject answer = new JsonObject();
        answer.add("orderId", order.get("orderId"));
        answer.add("recommend", course.get("recommendBundle"));
        return answer;
    }

    /** {purchased}: a paid order buys its course for its user. */
    private JsonObject verifyPayment(JsonObject order) {
        if (order == null) return null;
        boolean paid = order.get("paid").getAsBoolean();
        if (paid) {
            JsonObject purchase = new JsonObject();
            purchase.add("userId", order.get("userId"));
            purchase.add("courseId", order.get("courseId"));
            data.getAsJsonArray("purchases").add(purchase);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("purchased", paid);
        return answer;
    }

    /**
     * A tutor's review of a submission: its status (shown capitalised, in the status's colour),
     * remarks and remark attachments (those with an id kept, new ones given one), and whether the
     * student was notified.
     */
    private JsonObject review(JsonObject submission, JsonObject body) {
        String status = body.get("status").getAsString();
        submission.addProperty("status", status);
        submission.addProperty("statusValue", status.substring(0, 1).toUpperCase() + status.substring(1));
        submission.addProperty("statusColor", status.equals("approved") ? "#43A047" : status.equals("rejected") ? "#E53935" : "#1E88E5");
        submission.add("tutorRemarks", body.get("remarks"));
        submission.add("notified", body.get("sendSMS"));
        JsonArray attachments = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("remarkAttachments")) {
            JsonObject sent = element.getAsJsonObject();
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", sent.has("id") ? sent.get("id").getAsInt() : nextAttachmentId++);
            attachment.add("url", sent.get("attachment"));
            attachment.add("fileName", sent.get("filename"));
            attachments.add(attachment);
        }
        submission.add("remarksAttachments", attachments);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Status saved");
        return answer;
    }

    /** {survey_status: {collector_closed}, html}: a survey's page, as the survey server sends it. */
    private static JsonObject surveyPage(JsonObject survey) {
        if (survey == null) return null;
        JsonObject status = new JsonObject();
        status.add("collector_closed", survey.get("closed"));
        JsonObject page = new JsonObject();
        page.add("survey_status", status);
        page.addProperty("html", "<html><body><h3>" + survey.get("title").getAsString() + "</h3></body></html>");
        return page;
    }

    /** {data: {tabs}}: the tabs the batch's owner ordered, none when the owner kept the default. */
    private static JsonObject tabsOrder(JsonObject batch) {
        JsonObject tabs = new JsonObject();
        tabs.add("tabs", batch.has("tabs") ? batch.get("tabs") : new JsonArray());
        JsonObject answer = new JsonObject();
        answer.add("data", tabs);
        return answer;
    }

    /** Keeps each field's value for the user under its key, in profiles. */
    private JsonObject saveProfile(String userId, JsonObject body) {
        JsonObject profiles = data.getAsJsonObject("profiles");
        if (!profiles.has(userId)) profiles.add(userId, new JsonObject());
        for (JsonElement field : body.getAsJsonArray("subSections")) {
            profiles.getAsJsonObject(userId).add(field.getAsJsonObject().get("key").getAsString(), field.getAsJsonObject().get("value"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Profile updated");
        return answer;
    }

    /** {"data": {"coupon": the stored coupon with this code in any case, or none}}. */
    private JsonObject couponAnswer(String code) {
        JsonObject answerData = new JsonObject();
        answerData.add("coupon", find(data.getAsJsonArray("coupons"), "code", code));
        JsonObject answer = new JsonObject();
        answer.add("data", answerData);
        return answer;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement on http://localhost:" + backend.getPort() + "/");
    }
}
