// Stand-in for the app's remote servers, for tests on this machine (names in stubs/hosts -> 127.0.0.1):
// the login server (Login.php), the app's API (Settings.php, RequestRedeem.php), the IP lookup (ip-api.example/json),
// the Minimob offer API, the Pretio offer-wall API and the support desk's ticket API (/api/tickets...).
// HTTP on port 80, HTTPS on 443 (keystore target/stubs.jks); state in memory, seeded from data.json.
package standin;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import javax.net.ssl.*;
import org.json.*;

/**
 * Users, tickets, notes and redeem requests live only in memory for the process's life, seeded
 * from data.json and never written back, so a restart loses all that a run added. Every route runs
 * under one lock on the class, so requests are handled one at a time.
 */
public class StandInServer {
  static JSONObject data;
  static final Map<String, JSONObject> users = new LinkedHashMap<>();
  static final Map<String, JSONObject> tickets = new LinkedHashMap<>();
  static final List<JSONObject> redeemRequests = new ArrayList<>();
  static int lastTicket, lastNote;

  public static void main(String[] args) throws Exception {
    String file = args.length > 0 ? args[0] : "stubs/standin/data.json";
    data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    JSONArray a = data.getJSONArray("users");
    for (int i = 0; i < a.length(); i++) users.put(a.getJSONObject(i).getString("uid"), a.getJSONObject(i));
    a = data.getJSONObject("support").getJSONArray("tickets");
    for (int i = 0; i < a.length(); i++) {
      JSONObject t = a.getJSONObject(i);
      tickets.put(t.getString("id"), t);
      lastTicket = Math.max(lastTicket, Integer.parseInt(t.getString("id")));
      JSONArray n = t.getJSONArray("notes");
      for (int j = 0; j < n.length(); j++) lastNote = Math.max(lastNote, Integer.parseInt(n.getJSONObject(j).getString("id")));
    }

    char[] pw = "standin".toCharArray();
    KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
    try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/stubs.jks"))) { ks.load(in, pw); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pw);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);

    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    for (HttpServer s : new HttpServer[] {http, https}) { s.createContext("/", StandInServer::handle); s.start(); }
    System.out.println("stand-in server on 127.0.0.1:80 and :443, data " + file);
  }

  static void handle(HttpExchange ex) throws IOException {
    int code = 200;
    String body;
    try {
      String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
      Map<String, String> p = params(ex.getRequestURI().getRawQuery());
      if ("POST".equals(ex.getRequestMethod())) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) b.write(buf, 0, n);
        p.putAll(params(new String(b.toByteArray(), StandardCharsets.UTF_8)));
      }
      synchronized (StandInServer.class) {
        body = route(host, ex.getRequestMethod(), ex.getRequestURI().getPath(), p, ex.getRemoteAddress().getAddress().getHostAddress());
      }
    } catch (Status s) {
      code = s.code;
      body = s.getMessage();
    } catch (Exception e) {
      code = 500;
      body = "ERROR: " + e;
    }
    System.out.println(code + " " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
    byte[] out = body.replace("\\/", "/").getBytes(StandardCharsets.UTF_8);
    boolean json = body.startsWith("{") || body.startsWith("[");
    ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=UTF-8");
    ex.sendResponseHeaders(code, out.length);
    ex.getResponseBody().write(out);
    ex.close();
  }

  static String route(String host, String method, String path, Map<String, String> p, String caller) throws Exception {
    boolean post = "POST".equals(method);
    if (host.equals("login-server.example") && path.equals("/Login.php")) return login(p);
    if (host.equals("api.example") && path.equals("/Settings.php")) return settings(p.get("uid"));
    if (host.equals("api.example") && path.equals("/RequestRedeem.php")) return redeem(p);
    if (host.equals("ip-api.example") && path.equals("/json")) {
      // Every caller gets the same fixed location from data.json, and only query reflects the
      // caller's address, whereas the real lookup locates each caller.
      JSONObject ip = data.getJSONObject("ip");
      return new JSONObject().put("status", "success").put("countryCode", ip.get("countryCode")).put("query", caller)
          .put("lat", ip.get("lat")).put("lon", ip.get("lon")).put("zip", ip.get("zip")).toString();
    }
    if (host.equals("dashboard.minimob.com") && path.matches("/offervaultconsumer/api/?")) return offers(p);
    if (host.equals("offers.pretio.in") && path.matches("/publishers/[^/]+/api/?")) {
      String id = p.get("user_id");
      if (id == null || !users.containsKey(id)) throw new Status(404, "{\"error\":\"unknown user\"}");
      // The wall URL points at a path this server has no route for, so fetching it here gives 404.
      String url = "https://offers.pretio.in/wall?user_id=" + enc(id) + "&device_id=" + enc(get(p, "device_id"));
      return new JSONObject().put("url", url).toString();
    }
    if (host.equals("support.example") && path.startsWith("/api/tickets")) return support(post, path.substring(12), p);
    throw new Status(404, "not found");
  }

  static String login(Map<String, String> p) throws JSONException {
    String uid = get(p, "uid");
    if (uid.isEmpty()) throw new Status(400, "ERROR: no uid");
    JSONObject u = users.get(uid);
    if (u == null) {
      String code = "r" + Integer.toString(uid.hashCode() & 0x7fffffff, 36);
      for (JSONObject o : users.values()) if (o.optString("code").equals(code)) code += users.size();
      u = put(new JSONObject(), "uid", uid, "code", code, "referral_code", p.containsKey("referral_code") ? get(p, "referral_code") : "null");
      users.put(uid, u);
    }
    for (String k : new String[] {"ad", "name", "email"}) if (!get(p, k).isEmpty()) put(u, k, get(p, k));
    return "SUCCESS";
  }

  static String settings(String uid) throws JSONException {
    JSONObject u = uid == null ? null : users.get(uid);
    if (u == null) throw new Status(404, "{\"status\":\"ERROR\",\"message\":\"unknown uid\"}");
    JSONObject s = new JSONObject(data.getJSONObject("settings").toString()).put("status", "SUCCESS");
    int signUps = 0;
    for (JSONObject o : users.values()) if (o.optString("referral_code").equals(u.getString("code"))) signUps++;
    return s.put("referral_code", u.getString("code")).put("referral_sign_ups", signUps)
        .put("redeem_methods", data.getJSONArray("redeem_methods")).toString();
  }

  static String redeem(Map<String, String> p) throws JSONException {
    String email = get(p, "email"), mode = get(p, "mode");
    if (!users.containsKey(get(p, "uid"))) throw new Status(400, "ERROR: unknown uid");
    if (!email.contains("@")) throw new Status(400, "ERROR: bad email");
    double cash;
    try { cash = Double.parseDouble(get(p, "cash")); } catch (NumberFormatException e) { throw new Status(400, "ERROR: bad cash"); }
    JSONArray m = data.getJSONArray("redeem_methods");
    boolean ok = false;
    for (int i = 0; i < m.length(); i++) ok |= m.getJSONObject(i).getString("name").equals(mode) && m.getJSONObject(i).getDouble("cash") == cash;
    if (!ok) throw new Status(400, "ERROR: no such redeem method or amount");
    redeemRequests.add(put(new JSONObject(), "uid", get(p, "uid"), "email", email, "mode", mode, "cash", cash, "time", now()));
    return "SUCCESS";
  }

  static String offers(Map<String, String> p) throws JSONException {
    String country = get(p, "country");
    List<JSONObject> list = new ArrayList<>();
    JSONArray all = data.getJSONArray("offers");
    for (int i = 0; i < all.length(); i++) {
      JSONObject o = all.getJSONObject(i);
      if (country.isEmpty() || o.getJSONArray("countries").toString().contains("\"" + country + "\"")) list.add(put(new JSONObject(), "offer", o));
    }
    String[] field = get(p, "sortfield").split("\\.");
    if (!field[0].isEmpty()) {
      Comparator<JSONObject> c = Comparator.comparingDouble(e -> {
        Object v = e;
        for (String f : field) v = v instanceof JSONObject ? ((JSONObject) v).opt(f) : null;
        return v instanceof Number ? ((Number) v).doubleValue() : Double.NEGATIVE_INFINITY;
      });
      list.sort("asc".equalsIgnoreCase(get(p, "orderby")) ? c : c.reversed());
    }
    int limit = p.containsKey("limit") ? Integer.parseInt(get(p, "limit")) : 0;
    return new JSONArray(limit > 0 && limit < list.size() ? list.subList(0, limit) : list).toString();
  }

  static String support(boolean post, String rest, Map<String, String> p) throws JSONException {
    String account = get(p, "account");
    JSONObject sp = data.getJSONObject("support");
    if (sp.getJSONArray("suspended").toString().contains(JSONObject.quote(account)))
      throw new Status(403, "{\"error\":\"account suspended\",\"suspended\":true}");
    if (account.isEmpty()) throw new Status(400, "{\"error\":\"no account\"}");
    if (post && rest.isEmpty()) {
      if (get(p, "description").isEmpty()) throw new Status(400, "{\"error\":\"missing description\"}");
      JSONObject t = put(new JSONObject(), "id", String.valueOf(++lastTicket), "account", account,
          "description", get(p, "description"), "status", "2", "notes", new JSONArray());
      tickets.put(t.getString("id"), t);
      return put(new JSONObject(), "ticket", ticket(t)).toString();
    }
    String[] seg = rest.split("/");  // "", id [, action]
    if (seg.length < 2 || seg.length > 3) throw new Status(404, "not found");
    JSONObject t = tickets.get(seg[1]);
    if (t == null || !t.getString("account").equals(account)) throw new Status(404, "{\"error\":\"no such ticket\"}");
    String action = seg.length == 3 ? seg[2] : "";
    JSONArray notes = t.getJSONArray("notes");
    if (!post && action.isEmpty()) return put(new JSONObject(), "ticket", ticket(t), "notes", notes).toString();
    if (post && action.equals("notes")) {
      String text = get(p, "text"), image = get(p, "image");
      if (text.isEmpty() && image.isEmpty()) throw new Status(400, "{\"error\":\"missing text\"}");
      // Notes are only ever added with source user, since no agent side exists here to reply, so
      // any unread notes come only from the seed data.
      JSONObject n = put(new JSONObject(), "id", String.valueOf(++lastNote), "text", text, "source", "user", "created_at", now(), "read", true);
      if (!image.isEmpty()) put(n, "image", image, "file_name", get(p, "file_name"));
      notes.put(n);
      return put(new JSONObject(), "note", n).toString();
    }
    if (post && action.equals("close")) put(t, "status", "5");
    else if (post && action.equals("read")) for (int i = 0; i < notes.length(); i++) put(notes.getJSONObject(i), "read", true);
    else throw new Status(404, "not found");
    return put(new JSONObject(), "ticket", ticket(t)).toString();
  }

  static JSONObject ticket(JSONObject t) throws JSONException {
    return put(new JSONObject(), "id", t.get("id"), "description", t.get("description"), "status", t.get("status"));
  }

  static JSONObject put(JSONObject o, Object... kv) {
    try {
      for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
      return o;
    } catch (JSONException e) { throw new RuntimeException(e); }
  }

  static Map<String, String> params(String s) throws UnsupportedEncodingException {
    Map<String, String> m = new HashMap<>();
    if (s != null) for (String kv : s.split("&")) {
      if (kv.isEmpty()) continue;
      int i = kv.indexOf('=');
      m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
    }
    return m;
  }

  static String get(Map<String, String> p, String k) { return p.containsKey(k) ? p.get(k) : ""; }
  static String now() { return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(); }
  static String enc(String s) {
    try { return URLEncoder.encode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new RuntimeException(e); }
  }

  static class Status extends RuntimeException {
    final int code;
    Status(int code, String body) { super(body); this.code = code; }
  }
}
