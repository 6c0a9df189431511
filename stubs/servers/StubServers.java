// Stand-in for the two servers the app talks to (not the real ones): the ad server
// (HTTPS :443, config.adserver.example) and the collect server (HTTP :80, collect.example),
// both on 127.0.0.1. The JVM's hosts file (-Djdk.net.hosts.file) points those names here.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Settings (system properties, read on every request):
 * stub.adserver.plan   the plan file signGetPlan.php answers with, Base64-encoded (default stubs/adserver/plan.json)
 * stub.adserver.status the ad server's HTTP status (default 200)
 * stub.collect.errorNum forces the collect server's errorNum
 * stub.servers.echo    true: print each recorded request
 * Started once per JVM: Robolectric loads this class again in each sandbox, so the servers and
 * their records live in system properties, which every class loader shares.
 */
public final class StubServers {
    private static final String RECORDS = "stub.servers.records";

    public static synchronized void start() throws Exception {
        if (System.getProperties().get(RECORDS) != null) {
            return;
        }
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        SSLContext sc = SSLContext.getInstance("TLS", "SunJSSE");
        sc.init(kmf.getKeyManagers(), null, null);
        HttpsServer ad = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        ad.setHttpsConfigurator(new HttpsConfigurator(sc));
        ad.createContext("/", StubServers::adServer);
        ad.start();
        HttpServer collect = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        collect.createContext("/", StubServers::collectServer);
        collect.start();
        System.getProperties().put(RECORDS, new CopyOnWriteArrayList<Map<String, String>>());
    }

    /**
     * Every request recorded so far, oldest first: its form fields, plus
     * _server (adserver or collect), _path and _body.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> records() {
        Object list = System.getProperties().get(RECORDS);
        return list == null ? new CopyOnWriteArrayList<>() : (List<Map<String, String>>) list;
    }

    private static void adServer(HttpExchange ex) throws IOException {
        Map<String, String> rec = record("adserver", ex);
        int status = Integer.getInteger("stub.adserver.status", 200);
        String body = "{\"code\":0,\"message\":\"ok\"}";
        if (rec.get("_path").endsWith("/signGetPlan.php")) {
            byte[] plan = Files.readAllBytes(Paths.get(System.getProperty("stub.adserver.plan", "stubs/adserver/plan.json")));
            body = Base64.getEncoder().encodeToString(plan);
        }
        reply(ex, status, body);
    }

    private static void collectServer(HttpExchange ex) throws IOException {
        Map<String, String> rec = record("collect", ex);
        String action = rec.get("action");
        boolean bad = isEmpty(action) || isEmpty(rec.get("gameId")) || isEmpty(rec.get("channelId"));
        int errorNum = Integer.getInteger("stub.collect.errorNum", bad ? 1 : 0);
        StringBuilder json = new StringBuilder("{\"errorNum\":").append(errorNum)
                .append(",\"action\":\"").append(action == null ? "" : action)
                .append("\",\"message\":\"").append(errorNum == 0 ? "ok" : "missing action, gameId or channelId").append('"');
        if (errorNum == 0 && "register".equals(action)) {
            json.append(",\"gameUserId\":\"").append(UUID.randomUUID().toString().replace("-", "")).append('"');
        }
        reply(ex, 200, json.append('}').toString());
    }

    private static Map<String, String> record(String server, HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> rec = new TreeMap<>();
        for (String pair : body.isEmpty() ? new String[0] : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            rec.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        rec.put("_server", server);
        rec.put("_path", ex.getRequestURI().getPath());
        rec.put("_body", body);
        records().add(rec);
        if (Boolean.getBoolean("stub.servers.echo")) {
            System.out.println("[" + server + " server] " + ex.getRequestMethod() + " " + rec.get("_path") + " " + body);
        }
        return rec;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void reply(HttpExchange ex, int status, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
