/*
 * Stand-in for Twitter's servers, a sign-in service that can't be had here: a small HTTP server
 * on loopback answering the calls twitter4j makes for the OAuth sign-in (request token,
 * authorisation page, access token) and for a status with media, with tokens of its own. The
 * posted texts and photos are kept in statuses and photos. twitter4j is pointed here through its
 * own settings (twitter4j.oauth.*URL and twitter4j.restBaseURL): see properties().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterServer {

    public final List<String> statuses = new CopyOnWriteArrayList<String>();
    public final List<byte[]> photos = new CopyOnWriteArrayList<byte[]>();
    /** Request token to its verifier, once the user has approved it on the authorisation page. */
    private final Map<String, String> requestTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    private final HttpServer server;

    public TwitterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** twitter4j's settings that point it at this server. */
    public Properties properties() {
        Properties p = new Properties();
        p.setProperty("twitter4j.oauth.requestTokenURL", url() + "oauth/request_token");
        p.setProperty("twitter4j.oauth.authorizationURL", url() + "oauth/authorize");
        p.setProperty("twitter4j.oauth.authenticationURL", url() + "oauth/authenticate");
        p.setProperty("twitter4j.oauth.accessTokenURL", url() + "oauth/access_token");
        p.setProperty("twitter4j.restBaseURL", url() + "1.1/");
        return p;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> oauth = oauthParameters(exchange);
        // Only oauth_token is read: the signature, nonce, timestamp and consumer key go unchecked,
        // unlike Twitter, which rejects a request whose OAuth signature does not verify.
        String token = oauth.get("oauth_token");
        String verifier = token == null ? null : requestTokens.get(token);
        if (path.equals("/oauth/request_token")) {
            String requestToken = "rt-" + UUID.randomUUID();
            requestTokens.put(requestToken, "");
            StationServer.respond(exchange, 200, ("oauth_token=" + requestToken + "&oauth_token_secret=rs-"
                    + UUID.randomUUID() + "&oauth_callback_confirmed=true").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/oauth/authorize") && verifier != null) {
            // The user approves at once: the page sends the browser to the app's callback.
            verifier = "v-" + UUID.randomUUID();
            requestTokens.put(token, verifier);
            exchange.getResponseHeaders().set("Location", "myapp://oauth?oauth_token=" + token + "&oauth_verifier=" + verifier);
            StationServer.respond(exchange, 302, new byte[0]);
        } else if (path.equals("/oauth/access_token") && verifier != null && !verifier.isEmpty()
                && verifier.equals(oauth.get("oauth_verifier"))) {
            requestTokens.remove(token);
            String accessToken = "1-at" + UUID.randomUUID();
            accessTokens.put(accessToken, "zipcamera");
            StationServer.respond(exchange, 200, ("oauth_token=" + accessToken + "&oauth_token_secret=as-" + UUID.randomUUID()
                    + "&user_id=1&screen_name=zipcamera").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/1.1/statuses/update_with_media.json") && token != null && accessTokens.containsKey(token)) {
            Map<String, byte[]> parts = StationServer.parseMultipart(exchange);
            String text = new String(parts.get("status"), StandardCharsets.UTF_8);
            statuses.add(text);
            photos.add(parts.get("media[]"));
            String date = "Sun Dec 13 00:00:00 +0000 2026";
            // The id is the count of statuses posted to this server, and created_at is always the
            // same fixed value, unlike Twitter, which issues its own ids and times.
            StationServer.respond(exchange, 200, ("{\"id\":" + statuses.size() + ",\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
                    + "\",\"created_at\":\"" + date + "\",\"user\":{\"id\":1,\"screen_name\":\"zipcamera\",\"name\":\"zipcamera\",\"created_at\":\""
                    + date + "\"}}").getBytes(StandardCharsets.UTF_8));
        } else {
            StationServer.respond(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The OAuth parameters of the Authorization header, the query and a form body. */
    private static Map<String, String> oauthParameters(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
            while (m.find()) {
                params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
            }
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String query = exchange.getRequestURI().getRawQuery();
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            query = new String(StationServer.readBody(exchange), StandardCharsets.UTF_8);
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        return params;
    }
}
