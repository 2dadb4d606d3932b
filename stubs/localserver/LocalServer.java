/*
 * Stand-in for the maker's HTTP services that can't be had here: HTTP DNS (/router), splash pictures,
 * version check, the presetting services (addresses, common information, FAQ, feedback, picture
 * upload), contact discovery (temail status, mobile binding, contact upload), the chunked file store
 * the taip declarations (/app/obtain) and the taip proxy they declare (CDTP requests posted to /cdtp, its
 * agreement pages under /taip/, its target page /app.html). It listens on loopback, keeps everything in memory and
 * answers from that state. Start: LocalServer.main (port from the first argument, else the system
 * property localserver.port, else 18080) or LocalServer.start(port) / LocalServer.stop() in tests.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class LocalServer {

    public static final int DEFAULT_PORT = 18080;
    /** Domains the app resolves through HTTP DNS; all of them are served here. */
    private static final String[] DOMAINS = {"api.splash-oss.example", "api.contacts.example", "api.push-gw.example",
            "api.version.example", "api.media-bank.vendor.example", "api.mail-gateway.vendor.example",
            "api.temail-auth.vendor.example", "api.temail-domain.vendor.example", "api.temail-gateway.vendor.example",
            "api.tpush.vendor.example", "api.temail-push.vendor.example", "app.share.example", "img.share.example",
            "files.share.example", "api.garlaTroTproxy.com"};
    private static final String TPROXY_DOMAIN = "api.garlaTroTproxy.com";

    private static LocalServer running;

    private final HttpServer http;
    private final String base;
    private final Gson gson = new Gson();
    private int nextId = 1;

    private final Map<String, String> domains = new LinkedHashMap<>();
    private final List<Map<String, Object>> pictures = new ArrayList<>();
    private long picturesChanged;
    private Map<String, Object> newestVersion;
    private final List<Map<String, Object>> addresses = new ArrayList<>();
    private final List<Map<String, Object>> infos = new ArrayList<>();
    private final List<Map<String, Object>> faqs = new ArrayList<>();
    private final Map<String, Map<String, Integer>> faqVotes = new HashMap<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Map<String, Map<String, Object>> temails = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> contactUploads = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, Map<String, Object>> declarations = new LinkedHashMap<>();
    /** The taip proxy's identity cards (uiic) by sender, and the cards whose user agreed. */
    private final Map<String, String> cards = new HashMap<>();
    private final Set<String> agreed = new HashSet<>();

    private static final class StoredFile {
        final String name;
        final byte[] bytes;

        StoredFile(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    private static final class Upload {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final String token;

        Upload(String token) {
            this.token = token;
        }
    }

    private static final class Part {
        String fileName;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private LocalServer(int port) throws IOException {
        http = bind(port);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (String domain : DOMAINS) {
            domains.put(domain, base);
        }
        addPicture(placeholderPng(), "img", 6, System.currentTimeMillis(), Long.MAX_VALUE);
        addFaq("How do I add a common address?", "Settings, common addresses, then add.");
        addFaq("How do I send feedback?", "Help and feedback, then describe the issue and submit.");
        Map<String, Object> declaration = new LinkedHashMap<>();
        declaration.put("domain", TPROXY_DOMAIN);
        List<Map<String, Object>> directives = new ArrayList<>();
        String[] directIds = {"getProxyInfo", "authorizeNAAP", "revokeIC"};
        for (int i = 0; i < directIds.length; i++) {
            Map<String, Object> directive = new LinkedHashMap<>();
            directive.put("directId", directIds[i]);
            directive.put("cmdId", String.valueOf(i + 1));
            directive.put("cmdSpace", "1");
            directive.put("receiver", "tproxy@" + TPROXY_DOMAIN);
            directive.put("pubKey", "");
            directive.put("server", "127.0.0.1");
            directive.put("port", http.getAddress().getPort());
            directives.add(directive);
        }
        declaration.put("directive", directives);
        declarations.put(TPROXY_DOMAIN, declaration);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** A server stopped just before may hold the port for a moment, so binding is retried for up to 5 s. */
    private static HttpServer bind(int port) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (attempt == 50) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** Starts the server on loopback (port 0 picks a free one) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        running = new LocalServer(port);
        running.http.start();
        return running.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Feedback posts received so far (for checking what reached the server). */
    public static synchronized List<Map<String, Object>> feedbacks() {
        return running == null ? new ArrayList<Map<String, Object>>() : new ArrayList<>(running.feedbacks);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("localserver.port", DEFAULT_PORT);
        System.out.println("local server on http://127.0.0.1:" + start(port));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        byte[] body = new byte[0];
        try {
            body = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = route(exchange, body);
            }
        } catch (Exception e) {
            reply = json(400, meta(400, String.valueOf(e.getMessage()), null));
        }
        if (reply == null) {
            reply = json(404, meta(404, "not found", null));
        }
        System.out.println("   server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + shown(body)
                + " -> " + reply.status + shown(reply.body));
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange exchange, byte[] body) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        boolean post = "POST".equals(method);
        if (path.startsWith("/router/")) {
            return router(path.substring("/router/".length()));
        }
        if (path.startsWith("/files/")) {
            StoredFile file = files.get(path.substring("/files/".length()));
            return file == null ? null : new Reply(200, "application/octet-stream", file.bytes);
        }
        if (path.startsWith("/app/obtain")) {
            return declarations(post ? jsonBody(body) : null, path);
        }
        if (path.startsWith("/taip/")) {
            return agreement(path.split("/"));
        }
        switch (path) {
            case "/cdtp":
                return tproxy(jsonBody(body));
            case "/app.html":
                return page("The app's page.");
            case "/api/getAppStartUpPic":
                return startUpPictures(query);
            case "/api/getNewVersion":
                return newVersion(jsonBody(body));
            case "/api/setNewVersion":
                newestVersion = jsonBody(body);
                return json(200, meta(0, "", newestVersion));
            case "/user/getListCommonAddress":
                return json(200, meta("0", data("addrInfos", addresses)));
            case "/user/addCommonAddress":
                return json(200, meta("0", add(addresses, "addrId", jsonBody(body))));
            case "/user/updateCommonAddress":
                return change(addresses, "addrId", jsonBody(body), false);
            case "/user/removeCommonAddress":
                return change(addresses, "addrId", jsonBody(body), true);
            case "/user/getListCommonInfo":
                return json(200, meta("0", data("commonInfos", infos)));
            case "/user/addCommonInfo":
                return json(200, meta("0", add(infos, "commonId", jsonBody(body))));
            case "/user/updateCommonInfo":
                return change(infos, "commonId", jsonBody(body), false);
            case "/user/removeCommonInfo":
                return change(infos, "commonId", jsonBody(body), true);
            case "/user/addFeedback":
                return json(200, meta("0", add(feedbacks, "id", jsonBody(body))));
            case "/faq/getFaqList":
                return faqList(exchange.getRequestHeaders().getFirst("deviceId"));
            case "/faq/updateYesNoCount":
                return faqVote(jsonBody(body), exchange.getRequestHeaders().getFirst("deviceId"));
            case "/upload/pic": {
                Part file = multipart(exchange, body).get("file");
                if (file == null) {
                    return json(400, meta("1", null));
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("meta", metaBlock("0", ""));
                reply.put("data", store(file.fileName, file.bytes));
                return json(200, reply);
            }
            case "/file/upload":
                return fileUpload(exchange.getRequestHeaders().getFirst("TeMail"), multipart(exchange, body));
            case "/temailStatus": {
                Map<String, Object> temail = temails.get(str(jsonBody(body).get("temail")));
                return json(200, meta(0, "", temail == null ? 1 : temail.get("searchStatus")));
            }
            case "/updateTmailStatus": {
                Map<String, Object> params = jsonBody(body);
                temail(str(params.get("temail"))).put("searchStatus", ((Number) params.get("searchStatus")).intValue());
                return json(200, meta(0, "", null));
            }
            case "/bindTemailMobile": {
                Map<String, Object> params = jsonBody(body);
                Map<String, Object> temail = temail(str(params.get("temail")));
                temail.put("mobile", str(params.get("mobile")));
                temail.put("countryCode", str(params.get("countryCode")));
                temail.put("domain", str(params.get("domain")));
                temail.put("searchStatus", ((Number) params.get("searchStatus")).intValue());
                return json(200, meta(0, "", null));
            }
            case "/uploadContact":
                return uploadContact(jsonBody(body));
            default:
                return null;
        }
    }

    // ---- HTTP DNS ----

    private Reply router(String version) {
        Map<String, Object> router = new LinkedHashMap<>();
        long v = domains.hashCode();
        boolean same = version.equals(String.valueOf(v));
        router.put("alldata", !same);
        router.put("v", v);
        List<Map<String, String>> update = new ArrayList<>();
        if (!same) {
            for (Map.Entry<String, String> entry : domains.entrySet()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("domain", entry.getKey());
                item.put("url", entry.getValue());
                update.add(item);
            }
        }
        router.put("update", update);
        router.put("delete", new ArrayList<>());
        return json(200, meta(200, "", router));
    }

    // ---- splash pictures ----

    private void addPicture(byte[] png, String type, int status, long start, long end) {
        Map<String, Object> picture = new LinkedHashMap<>();
        picture.put("id", nextId++);
        picture.put("status", status);
        picture.put("picType", type);
        picture.put("picUrl", store("splash.png", png));
        picture.put("publishStartTime", start);
        picture.put("publishEndTime", end);
        picturesChanged = System.currentTimeMillis();
        picture.put("changed", picturesChanged);
        pictures.add(picture);
    }

    private Reply startUpPictures(Map<String, String> query) {
        long since = parseLong(query.get("timestamp"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> picture : pictures) {
            if ((Long) picture.get("changed") > since) {
                list.add(picture);
            }
        }
        Map<String, Object> data = data("picList", list);
        data.put("timestamp", String.valueOf(picturesChanged));
        return json(200, meta(0, "", data));
    }

    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3F51B5));
        g.fillRect(0, 0, 90, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- version check ----

    private Reply newVersion(Map<String, Object> input) {
        Map<String, Object> data = null;
        if (newestVersion != null
                && parseLong(str(newestVersion.get("buildNum"))) > parseLong(str(input.get("buildNum")))) {
            data = new LinkedHashMap<>();
            data.put("title", newestVersion.get("title"));
            data.put("version", newestVersion.get("version"));
            data.put("downloadUrl", newestVersion.get("downloadUrl"));
        }
        return json(200, meta(0, "", data));
    }

    // ---- presetting ----

    private Map<String, Object> add(List<Map<String, Object>> list, String idKey, Map<String, Object> item) {
        item.put(idKey, nextId++);
        list.add(item);
        return data(idKey, item.get(idKey));
    }

    private Reply change(List<Map<String, Object>> list, String idKey, Map<String, Object> item, boolean remove) {
        int id = item.get(idKey) == null ? 0 : ((Number) item.get(idKey)).intValue();
        for (int i = 0; i < list.size(); i++) {
            if (((Number) list.get(i).get(idKey)).intValue() == id) {
                if (remove) {
                    list.remove(i);
                } else {
                    item.put(idKey, id);
                    list.set(i, item);
                }
                return json(200, meta("0", data(idKey, id)));
            }
        }
        return json(200, meta("1", null));
    }

    private void addFaq(String title, String content) {
        Map<String, Object> faq = new LinkedHashMap<>();
        faq.put("faqId", nextId++);
        faq.put("title", title);
        faq.put("content", content);
        faq.put("yesCount", 0);
        faq.put("noCount", 0);
        faqs.add(faq);
    }

    private Reply faqList(String deviceId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> faq : faqs) {
            Map<String, Object> copy = new LinkedHashMap<>(faq);
            Integer status = votes(faq.get("faqId")).get(String.valueOf(deviceId));
            copy.put("resolvedStatus", status == null ? 0 : status);
            list.add(copy);
        }
        Map<String, Object> data = data("sysFaqAppPojoList", list);
        data.put("dataVersion", String.valueOf(nextId));
        return json(200, meta("0", data));
    }

    private Reply faqVote(Map<String, Object> vote, String deviceId) {
        for (Map<String, Object> faq : faqs) {
            if (str(faq.get("faqId")).equals(str(vote.get("id")))) {
                boolean yes = vote.get("yesCount") != null && ((Number) vote.get("yesCount")).intValue() > 0;
                String key = yes ? "yesCount" : "noCount";
                faq.put(key, (Integer) faq.get(key) + 1);
                votes(faq.get("faqId")).put(String.valueOf(deviceId), yes ? 2 : 1);
                return json(200, meta("0", data(key, faq.get(key))));
            }
        }
        return json(200, meta("1", null));
    }

    private Map<String, Integer> votes(Object faqId) {
        Map<String, Integer> votes = faqVotes.get(String.valueOf(faqId));
        if (votes == null) {
            votes = new HashMap<>();
            faqVotes.put(String.valueOf(faqId), votes);
        }
        return votes;
    }

    // ---- contacts ----

    private Map<String, Object> temail(String address) {
        Map<String, Object> temail = temails.get(address);
        if (temail == null) {
            temail = new LinkedHashMap<>();
            temail.put("searchStatus", 1);
            temails.put(address, temail);
        }
        return temail;
    }

    private Reply uploadContact(Map<String, Object> params) {
        String owner = str(params.get("countryCode")) + str(params.get("mobile"));
        Map<String, Object> upload = contactUploads.get(owner);
        if (upload == null) {
            upload = new LinkedHashMap<>();
            upload.put("userToken", UUID.randomUUID().toString());
            upload.put("version", 0L);
            contactUploads.put(owner, upload);
        }
        Object token = params.get("userToken");
        if (token != null && !token.equals(upload.get("userToken"))) {
            return json(200, meta(30005, "userToken expired", null));
        }
        upload.put("version", (Long) upload.get("version") + 1);
        List<Map<String, Object>> found = new ArrayList<>();
        List<?> contacts = (List<?>) params.get("contacts");
        for (Object item : contacts == null ? new ArrayList<>() : contacts) {
            Map<?, ?> contact = (Map<?, ?>) item;
            for (Map.Entry<String, Map<String, Object>> entry : temails.entrySet()) {
                Map<String, Object> temail = entry.getValue();
                if (contact.get("mobile") != null && contact.get("mobile").equals(temail.get("mobile"))
                        && Integer.valueOf(1).equals(temail.get("searchStatus"))) {
                    Map<String, Object> match = new LinkedHashMap<>();
                    match.put("temail", entry.getKey());
                    match.put("mobile", temail.get("mobile"));
                    match.put("keywords", contact.get("keywords"));
                    found.add(match);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>(upload);
        data.put("temailContact", found);
        return json(200, meta(0, "", data));
    }

    // ---- files ----

    private String store(String name, byte[] bytes) {
        String suffix = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        String id = (nextId++) + suffix;
        files.put(id, new StoredFile(name, bytes));
        return base + "/files/" + id;
    }

    private Reply fileUpload(String token, Map<String, Part> form) throws Exception {
        Part file = form.get("file");
        if (token == null || token.isEmpty()) {
            return json(401, meta(401, "TeMail header missing", null));
        }
        if (file == null) {
            return json(400, meta(400, "file part missing", null));
        }
        String suffix = form.containsKey("suffix") ? form.get("suffix").text() : "";
        Map<String, Object> result = new LinkedHashMap<>();
        if (!form.containsKey("offset")) {
            String pubUrl = store(file.fileName, file.bytes);
            result.put("fileId", pubUrl.substring(pubUrl.lastIndexOf('/') + 1));
            result.put("offset", file.bytes.length);
            result.put("uuid", "");
            result.put("pubUrl", pubUrl);
            return json(200, result);
        }
        String uuid = form.containsKey("uuid") ? form.get("uuid").text() : "";
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            uploads.put(uuid, new Upload(token));
        }
        Upload upload = uploads.get(uuid);
        if (upload == null || !upload.token.equals(token)) {
            return json(404, meta(404, "unknown upload", null));
        }
        long offset = parseLong(form.get("offset").text());
        boolean chunkOk = !form.containsKey("currentMD5") || hex("MD5", file.bytes).equals(form.get("currentMD5").text());
        if (offset == upload.data.size() && chunkOk) {
            upload.data.write(file.bytes);
        }
        result.put("fileId", "");
        result.put("offset", upload.data.size());
        result.put("uuid", uuid);
        long length = form.containsKey("length") ? parseLong(form.get("length").text()) : -1;
        if ("true".equals(form.containsKey("commit") ? form.get("commit").text() : "") && upload.data.size() == length) {
            uploads.remove(uuid);
            byte[] whole = upload.data.toByteArray();
            if (form.containsKey("sha256") && !hex("SHA-256", whole).equals(form.get("sha256").text())) {
                return json(409, meta(409, "sha256 mismatch", null));
            }
            String pubUrl = store(file.fileName == null ? suffix : file.fileName, whole);
            result.put("fileId", pubUrl.substring(pubUrl.lastIndexOf('/') + 1));
            result.put("pubUrl", pubUrl);
        }
        return json(200, result);
    }

    // ---- taip declarations ----

    private Reply declarations(Map<String, Object> request, String path) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (request == null) {
            String[] parts = path.split("/");
            // GET /app/obtain/{domain}/{directId}
            Map<String, Object> declaration = parts.length > 3 ? declarations.get(parts[3]) : null;
            if (declaration != null) {
                list.add(declaration);
            }
        } else {
            List<?> wanted = (List<?>) request.get("domains");
            for (Map<String, Object> declaration : declarations.values()) {
                if (wanted == null || wanted.isEmpty() || wanted.contains(declaration.get("domain"))) {
                    list.add(declaration);
                }
            }
        }
        return json(200, meta(0, "", list));
    }

    // ---- the taip proxy (api.garlaTroTproxy.com), reached through the SDK's CDTP channel ----

    /** A CDTP request {header, data}: the header's command and commandspace name the declared directive. */
    @SuppressWarnings("unchecked")
    private Reply tproxy(Map<String, Object> request) {
        Map<String, Object> header = (Map<String, Object>) request.get("header");
        String directId = "";
        for (Map<String, Object> directive : (List<Map<String, Object>>) declarations.get(TPROXY_DOMAIN).get("directive")) {
            if (directive.get("cmdId").equals(str(header.get("command"))) && directive.get("cmdSpace").equals(str(header.get("commandspace")))) {
                directId = (String) directive.get("directId");
            }
        }
        String sender = str(header.get("sender"));
        String card = cards.get(sender);
        switch (directId) {
            case "getProxyInfo":
                card = UUID.randomUUID().toString();
                agreed.remove(cards.put(sender, card));
                return json(200, meta(0, "", data("uiic", card)));
            case "authorizeNAAP": {
                if (card == null) {
                    return json(200, meta(-1002, "no identity card", null));
                }
                Map<String, Object> paths = data("targetPath", base + "/app.html");
                if (!agreed.contains(card)) {
                    paths.put("authPath", base + "/taip/" + card + "/agreement");
                    return json(200, meta(-1001, "not agreed yet", paths));
                }
                paths.put("cookies", Arrays.asList("taip_session=" + UUID.randomUUID()));
                return json(200, meta(0, "", paths));
            }
            case "revokeIC":
                agreed.remove(cards.remove(sender));
                return json(200, meta(0, "", null));
            default:
                return null;
        }
    }

    /** GET /taip/{card}/agreement, the page where the user agrees; its link "agree" (/taip/{card}/agree) records it. */
    private Reply agreement(String[] parts) {
        if (parts.length != 4 || !cards.containsValue(parts[2])) {
            return null;
        }
        if ("agree".equals(parts[3])) {
            agreed.add(parts[2]);
            return page("Agreed. <a href=\"" + base + "/app.html\">Go on to the app</a>");
        }
        return page("Let the app use your identity card? <a href=\"agree\">Agree</a>");
    }

    // ---- plumbing ----

    private static Reply page(String body) {
        return new Reply(200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }

    /** {"code":..,"message":..,"data":..}, the envelope of DNS, splash, version, contact and taip. */
    private static Map<String, Object> meta(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    /** {"meta":{"code":"0"},"data":..}, the envelope of the presetting services. */
    private static Map<String, Object> meta(String code, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("meta", metaBlock(code, "0".equals(code) ? "" : "not found"));
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, Object> metaBlock(String code, String message) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("code", code);
        meta.put("message", message);
        return meta;
    }

    private Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> jsonBody(byte[] body) {
        Map<String, Object> map = gson.fromJson(new String(body, StandardCharsets.UTF_8),
                new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        return map == null ? new LinkedHashMap<String, Object>() : map;
    }

    private static String str(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : value.toString();
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String hex(String algorithm, byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A request or reply body as the access log shows it: JSON text (shortened), else its size. */
    private static String shown(byte[] body) {
        if (body.length == 0) {
            return "";
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (!text.startsWith("{") && !text.startsWith("[")) {
            return " (" + body.length + " bytes)";
        }
        return " " + (text.length() > 400 ? text.substring(0, 400) + "..." : text);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /** Splits a multipart/form-data body into its parts by name. */
    private static Map<String, Part> multipart(HttpExchange exchange, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + type.substring(at + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(data, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(data, headersEnd + 4, next);
            part.fileName = headerParam(headers, "filename");
            parts.put(headerParam(headers, "name"), part);
            start = next;
        }
        return parts;
    }

    private static String headerParam(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
