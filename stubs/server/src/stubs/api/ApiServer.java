/*
 * Stand-in for the app's web API server (the real server cannot be had). It answers the requests
 * the app sends to MCBaseAPI's URLs (ROOT_URL + "/4/login", "/3/mobileHandler", "/user/handler",
 * ..., and API_URL) from a JSON data file, and keeps what write requests send so that a later read
 * shows it. Only for tests and the start command, on loopback.
 *
 * Requests: GET or POST; parameters are read from the query string and from the body, which may be
 * form-encoded, multipart (text parts become parameters, file parts are listed by file name under
 * their part name) or a JSON object. The call is named by the parameter "type"; a request without
 * "type" is named by its path.
 *
 * Data file (JSON object):
 *   "types":  { "<type>": ENTRY, ... }                      the answer for a type on any path
 *   "paths":  { "/4/isvps": { "<type>": ENTRY }, ... }       a path's own answer, tried first
 *   "stores": { "<name>": [ records ] or { object }, ... }   initial contents of the named stores
 * A call with no entry gets {"code":"fail","message":"unknown type: X"} (status 404 for a request
 * without "type").
 *
 * ENTRY is the response object itself ({"code":"success","message":"...","result":...}, plus any of
 * count, totalRow, pageNumber ... that the app reads); "code" defaults to "success" and "message"
 * to "". These keys are directives and are not sent:
 *   "when": {"param": "value", ...}  answer this entry only when all the request's parameters are
 *                                    equal to these; otherwise answer the "else" ENTRY (which may
 *                                    have its own "when"), or {"code":"fail"} if there is none.
 *   "store": "name"      keep the request's parameters as a record in store "name": merged into it
 *                        when it is an object, else added to the list (replacing the record with
 *                        the same "key"; a record without a key value gets the next number).
 *   "fields": [...]      the parameters a stored record takes (default: all but type and the
 *                        signing ones phtype, publicUserNo, device, versionCode, requestTime, client,
 *                        sign).
 *   "key": "field"       record identity for store and remove.
 *   "remove": "name"     remove the records of list "name" whose key is in the (comma-separated)
 *                        request value.
 *   "read": "name"       answer the store's contents as "result" (after store/remove); for a list,
 *                        with "totalRow" and "count" = the number of matching records.
 *   "filter": [...]      (read) keep only records whose field equals the request's parameter (a
 *                        parameter that is absent or empty does not filter).
 *   "page": 0 or 1       (read) page the list with the request's "index" (counted from this number)
 *                        and "count" parameters, and send pageNumber, pageSize, totalPage.
 *   "encrypt": true      send "result" AES-encrypted as a string, as BaseInterFace.request(...)
 *                        expects. On by default for the calls the app sends through request(...)
 *                        (see ENCRYPTED), off elsewhere; "encrypt": false turns it off.
 * Names in fields, key and filter are "field" (record field and request parameter alike) or
 * "field=param" when the request names it otherwise.
 * In every string sent, "{{base}}" becomes this server's URL (e.g. "http://127.0.0.1:40123") and
 * "{{param.field}}" the field of the JSON object that the request's parameter carries AES-encrypted
 * with AESUtil's key (as the app's orders send "text", whose order_no the server answers back); any
 * object {"$aes": value, "key": k, "iv": v} sent is replaced by the AES/CBC/PKCS5 Base64 text of
 * value (a string as is, anything else as JSON text), key and iv defaulting to AESUtil's.
 *
 * Use: ApiServer s = ApiServer.start(new File("stubs/server/data/api.json"), 0); point the
 * preferences file "intfaceUrl" at s.intfaceUrls(); ... s.stop(). From the command line:
 * java stubs.api.ApiServer DATA.json [PORT] prints the base URL and serves until killed.
 */
package stubs.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    /** Key and IV of util/AESUtil (encryptAES/decryptAES without arguments). */
    static final String AES_KEY = "YOUR_AES_KEY_16B";
    static final String AES_IV = "0102030405060708";

    /** "path type" of the calls the app reads through BaseInterFace.request(...), whose result is encrypted. */
    static final Set<String> ENCRYPTED = Set.of(
            "/4/handler getVideoPlayParameters",
            "/4/shortVideo getShortVideoInfo",
            "/4/shortVideo durationRecord",
            "/4/isvps getVideoPlayParameters",
            "/4/isvps getVideoAiInfo");

    /** Parameters BaseInterFace.singParameters adds to every request. */
    static final Set<String> SIGNING = Set.of("type", "phtype", "publicUserNo", "device", "versionCode",
            "requestTime", "client", "sign");

    /** {{param.field}} in a string sent. */
    static final Pattern SENT = Pattern.compile("\\{\\{(\\w+)\\.(\\w+)\\}\\}");

    static final Set<String> DIRECTIVES = Set.of("when", "else", "store", "fields", "key", "remove", "read",
            "filter", "page", "encrypt");

    private final JSONObject data;
    private final Map<String, Object> stores = new LinkedHashMap<>();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private int nextId = 1;

    private ApiServer(JSONObject data, int port) throws IOException {
        this.data = data;
        JSONObject seeds = data.getJSONObject("stores");
        if (seeds != null) {
            for (String name : seeds.keySet()) {
                stores.put(name, copy(seeds.get(name)));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(File dataFile, int port) throws IOException {
        return start(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), port);
    }

    public static ApiServer start(String json, int port) throws IOException {
        return new ApiServer(JSON.parseObject(json, Feature.OrderedField), port);
    }

    public static ApiServer start(Map<String, ?> data, int port) throws IOException {
        return start(JSON.toJSONString(data), port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:40123 — the app's rootUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The values for the preferences file "intfaceUrl": rootUrl, imgUrl, apiUrl. */
    public Map<String, String> intfaceUrls() {
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put("rootUrl", baseUrl());
        urls.put("imgUrl", baseUrl() + "/img");
        urls.put("apiUrl", baseUrl() + "/webhttp/mobileHandler");
        return urls;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every request so far: {"method", "path", "params"}. */
    public List<JSONObject> requests() {
        return requests;
    }

    /** A copy of the named store's current contents (a JSONArray or JSONObject), or null. */
    public synchronized Object store(String name) {
        return copy(stores.get(name));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java stubs.api.ApiServer DATA.json [PORT]");
            System.exit(2);
        }
        ApiServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject response;
        try {
            String path = ex.getRequestURI().getPath();
            JSONObject params = new JSONObject(true);
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (contentType.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, contentType, params);
            } else if (contentType.toLowerCase().contains("json") || text.startsWith("{")) {
                if (!text.isEmpty()) {
                    params.putAll(JSON.parseObject(text, Feature.OrderedField));
                }
            } else {
                parseForm(text, params);
            }
            JSONObject logged = new JSONObject(true);
            logged.put("method", ex.getRequestMethod());
            logged.put("path", path);
            logged.put("params", params);
            requests.add(logged);

            String type = params.getString("type");
            String name = type == null || type.isEmpty() ? path : type;
            JSONObject forPath = data.getJSONObject("paths") == null ? null
                    : data.getJSONObject("paths").getJSONObject(path);
            Object entry = forPath == null ? null : forPath.get(name);
            if (entry == null && data.getJSONObject("types") != null) {
                entry = data.getJSONObject("types").get(name);
            }
            if (entry == null) {
                response = fail("unknown type: " + name);
                if (name.equals(path)) {
                    status = 404;
                }
            } else {
                response = answer((JSONObject) entry, params, path + " " + name);
            }
        } catch (Exception e) {
            status = 500;
            response = fail("stub server error: " + e);
        }
        byte[] out = JSON.toJSONString(response).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        // No kept-alive connections: after a restart on the same port, every request reaches the
        // new data, not a stopped server's open connection.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(JSONObject entry, JSONObject params, String call) throws Exception {
        JSONObject when = entry.getJSONObject("when");
        if (when != null) {
            for (String k : when.keySet()) {
                if (!String.valueOf(when.get(k)).equals(String.valueOf(params.get(k)))) {
                    JSONObject other = entry.getJSONObject("else");
                    return other == null ? fail("refused") : answer(other, params, call);
                }
            }
        }
        JSONObject response = new JSONObject(true);
        response.put("code", "success");
        response.put("message", "");
        for (String k : entry.keySet()) {
            if (!DIRECTIVES.contains(k)) {
                response.put(k, copy(entry.get(k)));
            }
        }
        if (entry.getString("store") != null) {
            write(entry, params);
        }
        if (entry.getString("remove") != null) {
            remove(entry, params);
        }
        if (entry.getString("read") != null) {
            read(entry, params, response);
        }
        response = (JSONObject) resolve(response, params);
        Boolean encrypt = entry.getBoolean("encrypt");
        Object result = response.get("result");
        if (result != null && (encrypt != null ? encrypt : ENCRYPTED.contains(call))) {
            response.put("result", aes(result instanceof String ? (String) result : JSON.toJSONString(result),
                    AES_KEY, AES_IV));
        }
        return response;
    }

    private void write(JSONObject entry, JSONObject params) {
        String name = entry.getString("store");
        JSONObject record = new JSONObject(true);
        JSONArray fields = entry.getJSONArray("fields");
        if (fields == null) {
            for (String k : params.keySet()) {
                if (!SIGNING.contains(k)) {
                    record.put(k, params.get(k));
                }
            }
        } else {
            for (Object f : fields) {
                String[] fp = fieldParam(String.valueOf(f));
                if (params.containsKey(fp[1])) {
                    record.put(fp[0], params.get(fp[1]));
                }
            }
        }
        Object target = stores.get(name);
        if (target instanceof JSONObject) {
            ((JSONObject) target).putAll(record);
            return;
        }
        JSONArray list = target instanceof JSONArray ? (JSONArray) target : new JSONArray();
        stores.put(name, list);
        if (entry.getString("key") != null) {
            String[] kp = fieldParam(entry.getString("key"));
            Object value = params.get(kp[1]);
            if (value == null || String.valueOf(value).isEmpty()) {
                record.put(kp[0], String.valueOf(nextId++));
            } else {
                record.put(kp[0], value);
                for (Object o : list) {
                    JSONObject existing = (JSONObject) o;
                    if (String.valueOf(value).equals(String.valueOf(existing.get(kp[0])))) {
                        existing.putAll(record);
                        return;
                    }
                }
            }
        }
        list.add(record);
    }

    private void remove(JSONObject entry, JSONObject params) {
        Object target = stores.get(entry.getString("remove"));
        if (!(target instanceof JSONArray) || entry.getString("key") == null) {
            return;
        }
        String[] kp = fieldParam(entry.getString("key"));
        List<String> values = Arrays.asList(String.valueOf(params.get(kp[1])).split(","));
        Iterator<Object> it = ((JSONArray) target).iterator();
        while (it.hasNext()) {
            if (values.contains(String.valueOf(((JSONObject) it.next()).get(kp[0])))) {
                it.remove();
            }
        }
    }

    private void read(JSONObject entry, JSONObject params, JSONObject response) {
        Object value = stores.get(entry.getString("read"));
        if (!(value instanceof JSONArray)) {
            response.put("result", copy(value == null ? new JSONArray() : value));
            return;
        }
        List<Object> rows = new ArrayList<>();
        JSONArray filter = entry.getJSONArray("filter");
        for (Object o : (JSONArray) value) {
            boolean keep = true;
            if (filter != null) {
                for (Object f : filter) {
                    String[] fp = fieldParam(String.valueOf(f));
                    String wanted = params.getString(fp[1]);
                    if (wanted != null && !wanted.isEmpty()
                            && !wanted.equals(String.valueOf(((JSONObject) o).get(fp[0])))) {
                        keep = false;
                    }
                }
            }
            if (keep) {
                rows.add(o);
            }
        }
        int total = rows.size();
        Integer base = entry.getInteger("page");
        Integer index = params.getInteger("index");
        Integer count = params.getInteger("count");
        if (base != null && index != null && count != null && count > 0) {
            int from = Math.max(0, Math.min(total, (index - base) * count));
            rows = rows.subList(from, Math.min(total, from + count));
            response.put("pageNumber", index);
            response.put("pageSize", count);
            response.put("totalPage", (total + count - 1) / count);
        }
        response.put("result", copy(new JSONArray(rows)));
        response.putIfAbsent("totalRow", total);
        response.putIfAbsent("count", total);
    }

    /** Replaces {{base}} and {{param.field}} in strings and {"$aes": ...} objects, depth first. */
    private Object resolve(Object value, JSONObject params) throws Exception {
        if (value instanceof String) {
            Matcher sent = SENT.matcher(((String) value).replace("{{base}}", baseUrl()));
            StringBuilder out = new StringBuilder();
            while (sent.find()) {
                String plain = plain(params.getString(sent.group(1)), AES_KEY, AES_IV);
                sent.appendReplacement(out, Matcher.quoteReplacement(JSON.parseObject(plain).getString(sent.group(2))));
            }
            return sent.appendTail(out).toString();
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(array.get(i), params));
            }
            return array;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Map.Entry<String, Object> e : object.entrySet()) {
                e.setValue(resolve(e.getValue(), params));
            }
            if (object.containsKey("$aes")) {
                Object plain = object.get("$aes");
                return aes(plain instanceof String ? (String) plain : JSON.toJSONString(plain),
                        object.containsKey("key") ? object.getString("key") : AES_KEY,
                        object.containsKey("iv") ? object.getString("iv") : AES_IV);
            }
        }
        return value;
    }

    static String aes(String plain, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** The reverse of aes: the text that a request parameter carries encrypted. */
    static String plain(String text, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", "fail");
        o.put("message", message);
        return o;
    }

    /** "field" or "field=param" -> {field, param}. */
    private static String[] fieldParam(String spec) {
        int i = spec.indexOf('=');
        return i < 0 ? new String[]{spec, spec} : new String[]{spec.substring(0, i), spec.substring(i + 1)};
    }

    private static Object copy(Object value) {
        return value == null ? null : JSON.parse(JSON.toJSONString(value), Feature.OrderedField);
    }

    private static void parseForm(String text, JSONObject params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            if (!k.isEmpty()) {
                params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts become parameters; file parts add their file name to an array under the part name. */
    private static void parseMultipart(byte[] body, String contentType, JSONObject params) {
        int b = contentType.toLowerCase().indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        // Latin-1 keeps one char per byte, so the parts can be cut by index and re-read as UTF-8.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary), -1)) {
            if (part.startsWith("--")) {
                break;
            }
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (name == null) {
                continue;
            }
            if (filename != null) {
                JSONArray files = params.getJSONArray(name) != null ? params.getJSONArray(name) : new JSONArray();
                files.add(new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                params.put(name, files);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String attribute) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[;\\s]" + attribute + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
