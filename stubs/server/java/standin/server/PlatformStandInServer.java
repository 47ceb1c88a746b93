/*
 * A plain stand-in for the store platform's servers (the mobile API, the SDK web API and the usage
 * log endpoint, all at one base URL), which cannot be reached from here. It is not those servers:
 * it answers only the paths the SDK calls, computing each answer from the request and the small
 * tables it holds. Tests and the example start it in-process and point the setting apiBaseUrl at
 * getBaseUrl().
 */
package standin.server;

import com.galratix.games.api.sdk.SdkWebApiEndpoint;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oauth.signpost.OAuth;
import oauth.signpost.basic.UrlStringRequestAdapter;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.signature.HmacSha1MessageSigner;

/**
 * Serves, on 127.0.0.1:
 * <ul>
 * <li>GET /config/get, GET /user/check (mobile API: OAuth 1.0 HMAC-SHA1, app found by the consumer key)</li>
 * <li>POST /sandbox/login, POST /terms/agree (signed with STORE-API-AUTH-KEY)</li>
 * <li>GET /maintenance, GET /terms/status, POST /usage</li>
 * </ul>
 */
public class PlatformStandInServer implements Closeable {

    private static final String SIGNATURE_AUTH_ID = "android_storesdk";

    private final Map<String, App> appsByConsumerKey = new ConcurrentHashMap<>();
    private final Map<String, User> usersByUniqueId = new ConcurrentHashMap<>();
    private final Map<Integer, User> usersBySandboxId = new ConcurrentHashMap<>();
    private final List<String> usageLines = new CopyOnWriteArrayList<>();
    private final List<String> agreements = new CopyOnWriteArrayList<>();

    /** The {"title","message"} object answered by /maintenance, null when there is none. */
    private volatile JsonObject maintenance;
    private volatile boolean termsReAgreementRequired;

    private HttpServer server;

    /**
     * Starts serving on 127.0.0.1:port; port 0 takes a free port (see getBaseUrl).
     */
    public PlatformStandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** "http://127.0.0.1:&lt;port&gt;", without a trailing slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * An app the mobile API knows by its consumer key. adult selects the ADULT site and the adult
     * portal's URLs in /config/get.
     */
    public void addApp(int appId, String consumerKey, String consumerSecret, boolean adult) {
        appsByConsumerKey.put(consumerKey, new App(appId, consumerSecret, adult));
    }

    /**
     * A registered store user. /user/check answers for uniqueId with userId, securityToken
     * "security-token-&lt;userId&gt;", oauthToken "oauth-token-&lt;userId&gt;" and oauthTokenSecret
     * "oauth-secret-&lt;userId&gt;". The terms paths accept the pair openId / accessToken.
     */
    public void addUser(String uniqueId, String userId, String openId, String accessToken) {
        usersByUniqueId.put(uniqueId, new User(uniqueId, userId, openId, accessToken));
    }

    /**
     * A registered sandbox user: /sandbox/login with sandboxId and password answers memberId,
     * secureId "secure-&lt;memberId&gt;" and token "sandbox-token-&lt;memberId&gt;". memberId is the user's
     * uniqueId, and, as the sandbox sign-in does, openId is memberId and accessToken the secureId.
     */
    public void addSandboxUser(int sandboxId, String password, String memberId, String userId) {
        final User user = new User(memberId, userId, memberId, "secure-" + memberId);
        user.sandboxPassword = password;
        user.sandboxToken = "sandbox-token-" + memberId;
        usersByUniqueId.put(memberId, user);
        usersBySandboxId.put(sandboxId, user);
    }

    /** Maintenance answered by /maintenance; title and message both null means none. */
    public void setMaintenance(String title, String message) {
        if (title == null && message == null) {
            maintenance = null;
            return;
        }
        final JsonObject json = new JsonObject();
        json.addProperty("title", title);
        json.addProperty("message", message);
        maintenance = json;
    }

    /** Whether /terms/status asks users who have not agreed yet on that site to agree again. */
    public void setTermsReAgreementRequired(boolean required) {
        termsReAgreementRequired = required;
    }

    /** The bodies POSTed to /usage, in order of arrival. */
    public List<String> getUsageLines() {
        return new ArrayList<>(usageLines);
    }

    /** One "&lt;openId&gt; &lt;site&gt;" per accepted /terms/agree, in order of arrival. */
    public List<String> getAgreements() {
        return new ArrayList<>(agreements);
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            final byte[] body = readAll(exchange.getRequestBody());
            switch (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()) {
                case "GET /config/get":
                    configGet(exchange);
                    break;
                case "GET /user/check":
                    userCheck(exchange);
                    break;
                case "POST /sandbox/login":
                    sandboxLogin(exchange, body);
                    break;
                case "GET /maintenance":
                    final JsonObject json = new JsonObject();
                    json.add("maintenance", maintenance);
                    reply(exchange, 200, json);
                    break;
                case "GET /terms/status":
                    termsStatus(exchange);
                    break;
                case "POST /terms/agree":
                    termsAgree(exchange, body);
                    break;
                case "POST /usage":
                    if (parseObject(body) == null) {
                        reply(exchange, 400, null);
                    } else {
                        usageLines.add(new String(body, StandardCharsets.UTF_8));
                        reply(exchange, 200, null);
                    }
                    break;
                default:
                    reply(exchange, 404, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, null);
        } finally {
            exchange.close();
        }
    }

    private void configGet(HttpExchange exchange) throws Exception {
        final App app = findOAuthApp(exchange);
        if (app == null) {
            reply(exchange, 401, null);
            return;
        }
        final String portal = "https://" + (app.adult ? "games.adult-portal.example" : "games.portal.example");
        final String appPage = portal + "/app/" + app.appId;
        final JsonObject titles = new JsonObject();
        titles.addProperty("point", "Points");
        titles.addProperty("inquiry", "Inquiry");
        titles.addProperty("profile", "Profile");
        final JsonObject webView = new JsonObject();
        webView.addProperty("point", appPage + "/point");
        webView.addProperty("inquiry", appPage + "/inquiry");
        webView.addProperty("profile", appPage + "/profile");
        final JsonObject portalApp = new JsonObject();
        portalApp.addProperty("rule", portal + "/rule");
        portalApp.addProperty("community", appPage + "/community");
        final JsonObject result = new JsonObject();
        result.addProperty("site", app.adult ? "ADULT" : "GENERAL");
        result.add("titles", titles);
        result.add("webView", webView);
        result.add("portalApp", portalApp);
        reply(exchange, 200, ok(result));
    }

    private void userCheck(HttpExchange exchange) throws Exception {
        if (findOAuthApp(exchange) == null) {
            reply(exchange, 401, null);
            return;
        }
        final String uniqueId = OAuth.decodeForm(exchange.getRequestURI().getRawQuery()).getFirst("uniqueId");
        final User user = (uniqueId == null) ? null : usersByUniqueId.get(uniqueId);
        if (user == null) {
            final JsonObject json = new JsonObject();
            json.addProperty("code", "NG");
            json.addProperty("errorNumber", 2000);
            json.addProperty("errorMessage", "The user is not registered.");
            reply(exchange, 200, json);
            return;
        }
        final JsonObject result = new JsonObject();
        result.addProperty("userId", user.userId);
        result.addProperty("securityToken", user.securityToken);
        result.addProperty("oauthToken", user.oauthToken);
        result.addProperty("oauthTokenSecret", user.oauthTokenSecret);
        reply(exchange, 200, ok(result));
    }

    private void sandboxLogin(HttpExchange exchange, byte[] body) throws Exception {
        final JsonObject json = parseObject(body);
        if (!hasValidSignature(exchange, body)) {
            reply(exchange, 403, null);
            return;
        }
        if (json == null) {
            reply(exchange, 400, null);
            return;
        }
        final User user = json.has("userId") ? usersBySandboxId.get(json.get("userId").getAsInt()) : null;
        if (user == null || !user.sandboxPassword.equals(getString(json, "password"))) {
            reply(exchange, 401, null);
            return;
        }
        final JsonObject result = new JsonObject();
        result.addProperty("memberId", user.uniqueId);
        result.addProperty("secureId", user.accessToken);
        result.addProperty("token", user.sandboxToken);
        reply(exchange, 200, result);
    }

    private void termsStatus(HttpExchange exchange) throws IOException {
        final User user = findBearerUser(exchange);
        final String site = OAuth.decodeForm(exchange.getRequestURI().getRawQuery()).getFirst("site");
        if (user == null) {
            reply(exchange, 401, null);
        } else if (!isSite(site)) {
            reply(exchange, 400, null);
        } else {
            final JsonObject json = new JsonObject();
            json.addProperty("reAgreementRequired", termsReAgreementRequired && !agreements.contains(user.openId + " " + site));
            json.addProperty("title", "Terms of use updated");
            json.addProperty("message", "The terms of use of the " + site + " site have changed. Please agree to them to continue.");
            reply(exchange, 200, json);
        }
    }

    private void termsAgree(HttpExchange exchange, byte[] body) throws Exception {
        final User user = findBearerUser(exchange);
        final JsonObject json = parseObject(body);
        if (!hasValidSignature(exchange, body)) {
            reply(exchange, 403, null);
        } else if (user == null) {
            reply(exchange, 401, null);
        } else if (json == null || !isSite(getString(json, "site"))) {
            reply(exchange, 400, null);
        } else {
            agreements.add(user.openId + " " + getString(json, "site"));
            final JsonObject result = new JsonObject();
            result.addProperty("result", true);
            reply(exchange, 200, result);
        }
    }

    /**
     * Returns the app of the OAuth consumer key in the Authorization header when the request's
     * HMAC-SHA1 signature is that app's, else null.
     */
    private App findOAuthApp(HttpExchange exchange) throws Exception {
        final HttpParameters params = OAuth.oauthHeaderToParamsMap(exchange.getRequestHeaders().getFirst("Authorization"));
        final String consumerKey = params.getFirst(OAuth.OAUTH_CONSUMER_KEY, true);
        final App app = (consumerKey == null) ? null : appsByConsumerKey.get(consumerKey);
        if (app == null) {
            return null;
        }

        // The same parameters signpost signs: the header's oauth_* ones and the query's.
        final String signature = params.getFirst(OAuth.OAUTH_SIGNATURE, true);
        params.remove(OAuth.OAUTH_SIGNATURE);
        params.remove("realm");
        final String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            params.putAll(OAuth.decodeForm(query), true);
        }
        final HmacSha1MessageSigner signer = new HmacSha1MessageSigner();
        signer.setConsumerSecret(app.consumerSecret);
        signer.setTokenSecret("");
        final String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
        return signer.sign(new UrlStringRequestAdapter(url), params).equals(signature) ? app : null;
    }

    /** The user whose openId and access token the open-id and Authorization: Bearer headers give. */
    private User findBearerUser(HttpExchange exchange) {
        final Headers headers = exchange.getRequestHeaders();
        final String openId = headers.getFirst("open-id");
        final String authorization = headers.getFirst("Authorization");
        return findUser(u -> u.openId != null && u.openId.equals(openId) && ("Bearer " + u.accessToken).equals(authorization));
    }

    private User findUser(Predicate<User> predicate) {
        for (User user : usersByUniqueId.values()) {
            if (predicate.test(user)) {
                return user;
            }
        }
        return null;
    }

    /** STORE-API-AUTH-ID is the SDK's and STORE-API-AUTH-KEY the lowercase hex HMAC-SHA256 of the body. */
    private static boolean hasValidSignature(HttpExchange exchange, byte[] body) throws Exception {
        final Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SdkWebApiEndpoint.APP_KEY, "HmacSHA256"));
        final StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(body)) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        final Headers headers = exchange.getRequestHeaders();
        return SIGNATURE_AUTH_ID.equals(headers.getFirst("STORE-API-AUTH-ID"))
                && hex.toString().equals(headers.getFirst("STORE-API-AUTH-KEY"));
    }

    private static boolean isSite(String site) {
        return "general".equals(site) || "adult".equals(site);
    }

    private static JsonObject ok(JsonObject result) {
        final JsonObject json = new JsonObject();
        json.addProperty("code", "OK");
        json.add("result", result);
        return json;
    }

    private static JsonObject parseObject(byte[] body) {
        try {
            final JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String getString(JsonObject json, String name) {
        final JsonElement element = json.get(name);
        return (element == null || element.isJsonNull()) ? null : element.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Sends status and, when json is not null, json as the body. */
    private static void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        final byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class App {
        final int appId;
        final String consumerSecret;
        final boolean adult;

        App(int appId, String consumerSecret, boolean adult) {
            this.appId = appId;
            this.consumerSecret = consumerSecret;
            this.adult = adult;
        }
    }

    private static final class User {
        final String uniqueId;
        final String userId;
        final String openId;
        final String accessToken;
        final String oauthToken;
        final String oauthTokenSecret;
        final String securityToken;
        String sandboxPassword;
        String sandboxToken;

        User(String uniqueId, String userId, String openId, String accessToken) {
            this.uniqueId = uniqueId;
            this.userId = userId;
            this.openId = openId;
            this.accessToken = accessToken;
            this.oauthToken = "oauth-token-" + userId;
            this.oauthTokenSecret = "oauth-secret-" + userId;
            this.securityToken = "security-token-" + userId;
        }
    }
}
