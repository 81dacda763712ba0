// Stand-in for the studio's links server (https://www.links.studio.example/api/link), which can't
// be had here: HTTPS on 127.0.0.1:443 with the certificate in stubs/links.p12. For POST /api/link
// with {package, lang} it answers title1..3 and link1..3 for up to three of the studio's other
// apps from the catalogue stubs/links.tsv (package, title, then lang=title where it has one).
package links;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class LinksServer {

  private static final char[] PASSWORD = "changeit".toCharArray();

  public static HttpsServer start() throws Exception {
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream("stubs/links.p12")) {
      keys.load(in, PASSWORD);
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keys, PASSWORD);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keyManagers.getKeyManagers(), null, null);
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/api/link", LinksServer::answer);
    server.start();
    return server;
  }

  private static void answer(HttpExchange exchange) throws IOException {
    try {
      JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      String lang = request.optString("lang").split("_")[0] + "=";
      JSONObject links = new JSONObject();
      int count = 0;
      for (String line : Files.readAllLines(Paths.get("stubs/links.tsv"))) {
        String[] fields = line.split("\t");
        if (count == 3 || fields[0].equals(request.optString("package"))) {
          continue;
        }
        String title = fields[1];
        for (int i = 2; i < fields.length; i++) {
          if (fields[i].startsWith(lang)) {
            title = fields[i].substring(lang.length());
          }
        }
        count++;
        links.put("title" + count, title).put("link" + count, fields[0]);
      }
      byte[] body = links.toString().getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
    } catch (JSONException e) {
      exchange.sendResponseHeaders(400, -1);
    } finally {
      exchange.close();
    }
  }
}
