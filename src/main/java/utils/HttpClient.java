/*
 * Sends a JSON object as a UTF-8 POST body and reads the whole reply into a string, with a
 * ten-second limit each on connecting and on reading.
 */
package utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts JSON and returns the response body.
 */
public final class HttpClient {

  public static String post(String url, JSONObject json) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      // Closing the output stream ends the request body before the response is read.
      try (OutputStream out = connection.getOutputStream()) {
        out.write(json.toString().getBytes(StandardCharsets.UTF_8));
      }
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      // HttpURLConnection throws IOException from getInputStream for error statuses such as 404 or
      // 500, so only successful bodies are returned and callers get the exception otherwise.
      try (InputStream in = connection.getInputStream()) {
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
          body.write(buffer, 0, read);
        }
      }
      // The body is decoded as UTF-8 whatever charset the server declares.
      return body.toString("UTF-8");
    } finally {
      // disconnect runs on success and on any exception, so the connection is released on every
      // path.
      connection.disconnect();
    }
  }
}
