// Stand-in for the servers the app talks to, which can't be had here: Google Drive v3 (www.googleapis.com) and
// the update server (updates.example). A loopback HTTPS server on port 443 of 127.0.0.1 (or -Dstandin.ip) that keeps Drive files in memory
// (files.create with content as a multipart or resumable upload, files.list, files.get with alt=media) for callers
// with a stand-in token ("Bearer standin-<account>", see com.google.android.gms.auth.GoogleAuthUtil), and serves
// GET /sf6/<name>.zip: a ZIP with the one entry <name>.json holding the text given to setUpdateJson. The build
// (pom.xml) makes its key store (-Dstandin.keystore), the JVM's trust store and the hosts file that maps those names
// to 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	public static HttpsServer server;
	public static String updateJson;
	/** Drive files in the order they were created: metadata (id, name, mimeType) and content by id. */
	public static List<JSONObject> files = new ArrayList<>();
	public static Map<String, byte[]> contents = new HashMap<>();
	/** resumable uploads not yet finished, by id */
	public static Map<String, JSONObject> uploads = new HashMap<>();

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		char[] password = "standin".toCharArray();
		KeyStore keyStore = KeyStore.getInstance(new File(System.getProperty("standin.keystore")), password);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		// the first provider's TLS: under Robolectric that is Conscrypt, and SunJSSE's would fail to start there
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", StandInServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
		}
		server = null;
	}

	public static synchronized void setUpdateJson(String json) {
		updateJson = json;
	}

	public static synchronized void clear() {
		files.clear();
		contents.clear();
		uploads.clear();
	}

	public static synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
			String query = String.valueOf(exchange.getRequestURI().getQuery()), id = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = exchange.getRequestBody().readAllBytes();
			if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
				body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
			}
			if (path.startsWith("/sf6/") && path.endsWith(".zip")) {
				if (updateJson == null) {
					send(exchange, 404, "text/plain", "no update file".getBytes());
				} else {
					send(exchange, 200, "application/zip", zip(path.substring(5, path.length() - 4) + ".json", updateJson));
				}
			} else if (!String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).startsWith("Bearer standin-")) {
				// Any token beginning with standin- passes, whatever the account or scope; Drive
				// checks both.
				send(exchange, 401, "text/plain", "not signed in".getBytes());
			} else if (method.equals("POST") && path.equals("/upload/drive/v3/files") && query.contains("uploadType=multipart")) {
				createMultipart(exchange, body);
			} else if (method.equals("POST") && path.equals("/upload/drive/v3/files") && query.contains("uploadType=resumable")) {
				JSONObject file = newFile(new JSONObject(new String(body, StandardCharsets.UTF_8)),
						exchange.getRequestHeaders().getFirst("X-Upload-Content-Type"));
				uploads.put(file.getString("id"), file);
				contents.put(file.getString("id"), new byte[0]);
				exchange.getResponseHeaders().set("Location", "https://" + exchange.getRequestHeaders().getFirst("Host") + path
						+ "?uploadType=resumable&upload_id=" + file.getString("id"));
				send(exchange, 200, "text/plain", new byte[0]);
			} else if (method.equals("PUT") && path.equals("/upload/drive/v3/files")
					&& uploads.containsKey(query.replaceAll(".*upload_id=", ""))) {
				uploadChunk(exchange, query.replaceAll(".*upload_id=", ""), body);
			} else if (method.equals("GET") && path.equals("/drive/v3/files")) {
				// Query parameters such as q, fields and pageSize are ignored: every finished file
				// is listed in creation order with no nextPageToken, where Drive would filter and
				// page.
				send(exchange, 200, "application/json",
						new JSONObject().put("files", new JSONArray(files)).toString().getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("GET") && path.matches("(/download)?/drive/v3/files/[^/]+") && query.contains("alt=media")
					&& contents.containsKey(id) && !uploads.containsKey(id)) {
				// Only alt=media is answered; a files.get for metadata alone falls through to 404,
				// where Drive would return the metadata.
				send(exchange, 200, "application/octet-stream", contents.get(id));
			} else {
				send(exchange, 404, "text/plain", ("no such request: " + method + " " + path).getBytes());
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	public static JSONObject newFile(JSONObject metadata, String mediaType) throws Exception {
		// Ids are sequential (standin-file-1, standin-file-2, and so on) where Drive gives opaque
		// ids, and only id, name and mimeType are kept.
		return new JSONObject().put("id", "standin-file-" + (files.size() + uploads.size() + 1))
				.put("name", metadata.optString("name", "Untitled"))
				.put("mimeType", metadata.optString("mimeType", mediaType == null ? "application/octet-stream" : mediaType));
	}

	/** uploadType=multipart: a multipart/related body, a JSON part with the metadata, then the content part. */
	public static void createMultipart(HttpExchange exchange, byte[] body) throws Exception {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String[] parts = new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary));
		String[] metadataPart = parts[1].split("\r\n\r\n", 2), mediaPart = parts[2].split("\r\n\r\n", 2);
		Matcher mediaType = Pattern.compile("(?i)content-type: *([^;\r\n]+)").matcher(mediaPart[0]);
		String metadata = new String(metadataPart[1].trim().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		JSONObject file = newFile(new JSONObject(metadata), mediaType.find() ? mediaType.group(1).trim() : null);
		files.add(file);
		String media = mediaPart[1].substring(0, mediaPart[1].length() - 2);
		contents.put(file.getString("id"), media.getBytes(StandardCharsets.ISO_8859_1));
		send(exchange, 200, "application/json", file.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** uploadType=resumable: PUTs of the content to the session's URL ("Content-Range: bytes a-b/total"). */
	public static void uploadChunk(HttpExchange exchange, String id, byte[] body) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(contents.get(id));
		bytes.write(body);
		contents.put(id, bytes.toByteArray());
		String range = exchange.getRequestHeaders().getFirst("Content-Range");
		if (range != null && !range.endsWith("/" + bytes.size())) {
			exchange.getResponseHeaders().set("Range", "bytes=0-" + (bytes.size() - 1));
			send(exchange, 308, "text/plain", new byte[0]);
		} else {
			files.add(uploads.remove(id));
			send(exchange, 200, "application/json", files.get(files.size() - 1).toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	public static byte[] zip(String entryName, String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(entryName));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
