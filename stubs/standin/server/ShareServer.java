/*
 * Stand-in for the share server (its weiboshare/* API), which can't be had here: an HTTP server on
 * the loopback address. It takes each post (post, advancedPost, postPicByUrl, postPicByWebPage,
 * postPic; form or multipart body), decrypts its weibo_token with the private key of
 * share-server.pem (kept in share-server.p12 beside this file), records the post with the token's
 * uid and token in place of weibo_token, and answers {"code":0}. A post whose token does not
 * decrypt to a uid and a token is refused with 401, as a lapsed sign-in would be. While code is set
 * to another value, each post is refused with that code under status 200, and not recorded.
 * The settings share.api.url = getUrl() and share.api.certificate = CERTIFICATE point the app's
 * ServerShare at it.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class ShareServer {

    public static final String CERTIFICATE = "stubs/standin/server/share-server.pem";
    private static final String KEY_STORE = "stubs/standin/server/share-server.p12";
    private static final char[] KEY_PASSWORD = "standin".toCharArray();
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    /** The posts taken, oldest first: endpoint, the request's parameters, uid and token. */
    public final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();

    /** The code posts are answered with; 0 takes them, another (e.g. -14, sign-in expired) refuses them. */
    public volatile int code;

    private final HttpServer server;
    private final PrivateKey key;

    /** port 0 picks a free port. */
    public ShareServer(int port) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, KEY_PASSWORD);
        }
        key = (PrivateKey) store.getKey(store.aliases().nextElement(), KEY_PASSWORD);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weiboshare/", this::handle);
        server.start();
    }

    /** Base URL, ending in "/". */
    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply = "{\"code\":0}";
        try {
            Map<String, String> post = params(exchange);
            post.put("endpoint", exchange.getRequestURI().getPath().substring("/weiboshare/".length()));
            JSONObject token = decrypt(post.remove("weibo_token"));
            if (token == null || token.optString("uid").isEmpty() || token.optString("token").isEmpty()) {
                status = 401;
                reply = "{\"code\":-14}";
            } else if (code != 0) {
                reply = "{\"code\":" + code + "}";
            } else {
                post.put("uid", token.getString("uid"));
                post.put("token", token.getString("token"));
                posts.add(post);
            }
        } catch (Exception e) {
            status = 500;
            reply = "{\"code\":-1}";
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** RSA with PKCS#1 padding, block by block, of the Base64 text; null when there is none. */
    private JSONObject decrypt(String base64) throws Exception {
        if (base64 == null) {
            return null;
        }
        byte[] data = Base64.getDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 128) {
            plain.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
        }
        return new JSONObject(plain.toString("UTF-8"));
    }

    /** Form fields, or multipart parts (a file part gives its file name). */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(part);
                if (split > 0 && name.find()) {
                    String value = part.substring(split + 4).replaceFirst("(\r\n)+$", "");
                    params.put(name.group(1), name.group(3) != null ? name.group(3) : value);
                }
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
