/*
 * Stand-in for the app's backend (all its placeholder host names point at 127.0.0.1 through
 * stubs/hosts): the JSON services on port 80 (HTTP) and 443 (HTTPS, keystore from the system
 * property server.keystore, password changeit), routed on the last path segment; the uploaded
 * pictures under GET /picture/; and the FTP service the app uploads them to, at the port the
 * CODE0001 "CenterFTP" row names (users driver, center, recycle, storageout, empty password).
 * Seed: stubs/server/backend/seed.json; pictures: target/pictures, both relative to the working
 * directory.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public final class BackendServer {
	static final String HOST = "127.0.0.1";
	private static Store store;
	private static Api api;
	private static HttpServer http;
	private static HttpsServer https;
	private static FtpServer ftp;
	private static ExecutorService pool;
	private static final Set<String> cleartext = ConcurrentHashMap.newKeySet();

	private BackendServer() {
	}

	/** Starts the servers with the seed loaded fresh; does nothing while they run. */
	public static synchronized void start() throws Exception {
		if (http != null) return;
		cleartext.clear();
		store = Store.load(Paths.get("stubs/server/backend/seed.json"));
		api = new Api(store);
		Path pictures = pictures();
		Files.createDirectories(pictures);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		try {
			ftp = ftp(pictures);
			http = HttpServer.create(new InetSocketAddress(HOST, 80), 0);
			serve(http);
			String keystore = System.getProperty("server.keystore", "target/tls/server.p12");
			if (Files.isRegularFile(Paths.get(keystore))) {
				https = HttpsServer.create(new InetSocketAddress(HOST, 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(tls(keystore)));
				serve(https);
			} else {
				System.err.println("[backend] no keystore at " + keystore + ": HTTPS is off");
			}
		} catch (Exception e) {
			stop();
			throw e;
		}
	}

	/** Stops every server started by {@link #start()}. */
	public static synchronized void stop() {
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (ftp != null) ftp.stop();
		if (pool != null) pool.shutdownNow();
		http = null;
		https = null;
		ftp = null;
		pool = null;
	}

	/** The live rows of a table (e.g. "orders", "weighbills", "payouts"), for tests to read. */
	public static synchronized List<JSONObject> rows(String table) {
		return store.table(table);
	}

	/** The services that were called over plain HTTP, for tests to read. */
	public static Set<String> cleartext() {
		return cleartext;
	}

	/** The folder the pictures are uploaded to and served from. */
	public static Path pictures() {
		return Paths.get("target/pictures").toAbsolutePath();
	}

	private static void serve(HttpServer server) {
		server.createContext("/", BackendServer::handle);
		server.setExecutor(pool);
		server.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] out;
			String type = "application/json;charset=UTF-8";
			if (path.startsWith("/picture/")) {
				Path f = pictures().resolve(path.substring("/picture/".length())).normalize();
				if (!Files.isRegularFile(f)) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				out = Files.readAllBytes(f);
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else {
				String in = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				String service = path.substring(path.lastIndexOf('/') + 1);
				if (!(ex instanceof HttpsExchange)) cleartext.add(service);
				out = api.call(service, in).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static SSLContext tls(String keystore) throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static int ftpPort() {
		JSONObject row = store.find("codes", "codetype", "CenterFTP");
		return Integer.parseInt(row.optString("codecname"));
	}

	private static FtpServer ftp(Path root) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(HOST);
		listener.setPort(ftpPort());
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress(HOST);
		data.setPassiveExternalAddress(HOST);
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager um = users.createUserManager();
		List<Authority> rights = new ArrayList<Authority>(Arrays.asList(new WritePermission(), new ConcurrentLoginPermission(0, 0)));
		for (String name : new String[] {"driver", "center", "recycle", "storageout"}) {
			BaseUser u = new BaseUser();
			u.setName(name);
			u.setPassword("");
			u.setHomeDirectory(root.toString());
			u.setAuthorities(rights);
			um.save(u);
		}
		factory.setUserManager(um);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}
}
