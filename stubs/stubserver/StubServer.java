// Stand-in for the maker's servers, which can't be had here: the PD account server (under /pd/)
// and the activity server (under /activity/), on the loopback address only. Its answers are
// computed from each request and from what it issued earlier. Start: StubServer.start(port), or
// by hand: java -cp ... stubserver.StubServer PORT
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class StubServer {
    /**
     * Each instance gets a fresh random secret, so tokens and COS sessions from an earlier run
     * never match after a restart, and openTokens and allowPrefixes live only in memory.
     */
    private final String secret = UUID.randomUUID().toString();
    private final Map<String, String> openTokens = new ConcurrentHashMap<>();
    private final Set<String> allowPrefixes = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("stand-in server on 127.0.0.1:" + args[0]);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            // Every request body must parse as JSON, so an empty body, such as a plain GET, fails
            // here with 400 before the path is looked at.
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            switch (exchange.getRequestURI().getPath()) {
                case "/pd/open/login":
                    answer = login(body.optString("open_id")).toString();
                    break;
                case "/pd/open/nickname":
                    answer = nickname(body.optString("open_id"), body.optString("open_token")).toString();
                    break;
                case "/activity/cmn/app/getCosToken.do":
                case "/activity/cmn/avatar/v1/getCosToken.do":
                    answer = cosToken(body).toString();
                    break;
                case "/activity/cmn/avatar/v1/upload.do":
                    answer = upload(body, exchange.getRequestHeaders().getFirst("Host")).toString();
                    break;
                default:
                    status = 404;
                    answer = "not found";
            }
        } catch (SecurityException e) {
            status = 403;
            answer = e.getMessage();
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e.getMessage());
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** PD open login with a WeChat code: the account is derived from the code. */
    private JSONObject login(String code) throws Exception {
        if (code.isEmpty()) {
            return new JSONObject().put("code", 10112601).put("msg", "empty code");
        }
        String openId = "wx" + md5(code).substring(0, 16);
        String openToken = md5(secret + openId);
        String token = md5(secret + code);
        boolean created = openTokens.put(openId, openToken) == null;
        JSONObject data = new JSONObject()
                .put("token", token)
                .put("userid", String.valueOf(Long.parseLong(openId.substring(2, 10), 16)))
                .put("open_id", openId)
                .put("open_token", openToken)
                .put("idcard", "")
                .put("isRealName", "1")
                .put("create", created ? "1" : "0")
                .put("isAdUser", "0")
                .put("certificate", "1")
                .put("aas", "0")
                .put("id_token", md5(token + openId));
        return new JSONObject().put("code", 0).put("data", data);
    }

    /** The nickname of an open account that this server issued. */
    private JSONObject nickname(String openId, String openToken) throws Exception {
        if (!openToken.equals(openTokens.get(openId))) {
            return new JSONObject().put("code", 10112602).put("msg", "unknown open account");
        }
        return new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("nickname", "wx_user_" + openId.substring(2, 8)));
    }

    /** Temporary COS credentials, for a request signed md5(appkey + version + ext1 + "TXCOS"). */
    private JSONObject cosToken(JSONObject body) throws Exception {
        String appkey = body.getString("appkey");
        String ext1 = body.getString("ext1");
        if (!md5(appkey + body.getString("version") + ext1 + "TXCOS").equals(body.optString("sign"))) {
            throw new SecurityException("bad sign");
        }
        long now = System.currentTimeMillis() / 1000;
        String session = md5(secret + appkey + ext1 + now);
        String allowPrefix = ext1 + "/" + appkey + "/";
        // Prefixes are never removed here, so once issued they keep upload.do open for good,
        // whatever expiredTime says.
        allowPrefixes.add(allowPrefix);
        return new JSONObject()
                .put("startTime", now)
                .put("expiredTime", now + 1800)
                .put("region", "ap-guangzhou")
                .put("credentials", new JSONObject()
                        .put("sessionToken", session)
                        .put("tmpSecretId", "AKID" + md5(session).substring(0, 16))
                        .put("tmpSecretKey", md5(session + secret)))
                .put("allowPrefix", allowPrefix)
                .put("bucketName", "pd-" + ext1 + "-" + appkey);
    }

    /** Takes an uploaded avatar's file key, signed by the md5 of the values sorted by key. */
    private JSONObject upload(JSONObject body, String host) throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("sign")) {
                params.put(key, body.getString(key));
            }
        }
        String fileKey = body.optString("filekey");
        boolean allowed = allowPrefixes.stream().anyMatch(fileKey::startsWith);
        if (!allowed || !md5(String.join("", params.values())).equals(body.optString("sign"))) {
            return new JSONObject().put("status", 0).put("msg", allowed ? "bad sign" : "file key not allowed");
        }
        // No file is stored, and these URLs point back at this server, which has no /avatar/
        // route; a GET to them gets 400 for its empty body.
        String url = "http://" + host + "/avatar/" + fileKey;
        return new JSONObject().put("status", 1).put("data", new JSONObject().put("success", true)
                .put("info", new JSONObject().put("hi", url + "_hi.jpg").put("low", url + "_low.jpg")));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
