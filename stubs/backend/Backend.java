/*
 * Replacement backend server (stands in for the app's remote servers, which can't be had). One
 * plain HTTP server on 127.0.0.1 answers every remote host the app names: the run maps those host
 * names to 127.0.0.1 with the hosts file stubs/hosts (-Djdk.net.hosts.file=stubs/hosts), and the
 * server dispatches on the request path alone (no path means different things on different
 * hosts). It keeps its data in memory (Store), seeded from stubs/backend/seed.json, and also runs
 * the SMTP receiver for crash-report mail (SmtpServer).
 *
 * Each group of endpoints is one Api class that registers its paths (AccountApi: logins and
 * profiles; CourseApi: courses; AppApi: the app itself; MediaApi: images and downloads). A further group is
 * added as another Api class and listed in APIS.
 *
 * Settings (system properties): backend.port (HTTP, default 80), backend.smtpPort (default 25;
 * -1 for none), backend.bind (default 127.0.0.1), backend.data (the seed file), backend.home (the
 * folder holding seed.json, course/ and the keystore; default stubs/backend).
 *
 * Tests: Backend.start() / Backend.stop() (both idempotent), Backend.store() for the data,
 * Backend.mails() for the mails received.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

	/** One endpoint. */
	public interface Handler {
		void handle(Call call) throws Exception;
	}

	/** A group of endpoints sharing the store. */
	public interface Api {
		void register(Routes routes, Store store);
	}

	/** Exact paths first, then the longest matching prefix. */
	public static class Routes {
		final Map<String, Handler> exact = new LinkedHashMap<String, Handler>();
		final Map<String, Handler> prefixes = new LinkedHashMap<String, Handler>();

		public void on(String path, Handler h) {
			exact.put(path, h);
		}

		/** Handles every path starting with prefix (which should end with "/"). */
		public void under(String prefix, Handler h) {
			prefixes.put(prefix, h);
		}

		Handler find(String path) {
			Handler h = exact.get(path);
			if (h != null)
				return h;
			String best = null;
			for (String p : prefixes.keySet())
				if (path.startsWith(p) && (best == null || p.length() > best.length()))
					best = p;
			return best == null ? null : prefixes.get(best);
		}
	}

	static final Api[] APIS = { new AccountApi(), new CourseApi(), new AppApi(), new MediaApi(), new MessageApi(), new CmsApi(), new ScoreApi(), new DiskApi(),
			new FriendsApi(), new ForumApi(), new QuestionApi(), new EvaluationApi() };

	private static HttpServer http;
	private static ExecutorService workers;
	private static SmtpServer smtp;
	private static Store store;
	private static final List<String> log = new ArrayList<String>();

	/** The folder holding seed.json, the sample course and the keystore. */
	public static File home() {
		String h = System.getProperty("backend.home");
		if (h != null)
			return new File(h);
		File f = new File("stubs/backend");
		if (!f.isDirectory()) {
			// Started from another working directory inside the project.
			File up = new File("../stubs/backend");
			if (up.isDirectory())
				return up;
		}
		return f;
	}

	/** Starts the HTTP server (and the SMTP receiver) unless already running. */
	public static synchronized void start() throws IOException {
		if (http != null)
			return;
		if (store == null)
			store = Store.load(new File(System.getProperty("backend.data", new File(home(), "seed.json").getPath())));
		Routes routes = new Routes();
		for (Api api : APIS)
			api.register(routes, store);
		InetAddress bind = InetAddress.getByName(System.getProperty("backend.bind", "127.0.0.1"));
		int port = Integer.getInteger("backend.port", 80);
		HttpServer s = HttpServer.create(new InetSocketAddress(bind, port), 50);
		workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-http");
			t.setDaemon(true);
			return t;
		});
		s.createContext("/", new Dispatcher(routes));
		s.setExecutor(workers);
		s.start();
		http = s;
		int smtpPort = Integer.getInteger("backend.smtpPort", 25);
		if (smtpPort >= 0) {
			try {
				smtp = new SmtpServer(store, bind, smtpPort, new File(home(), "smtp.p12"));
				smtp.start();
			} catch (IOException e) {
				http.stop(0);
				http = null;
				workers.shutdownNow();
				throw e;
			}
		}
	}

	/** Stops both servers; the data stays until reset(). */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			workers.shutdownNow();
			http = null;
		}
		if (smtp != null) {
			smtp.stop();
			smtp = null;
		}
	}

	/** Drops the in-memory data, so the next start() reads the seed file again. */
	public static synchronized void reset() {
		store = null;
	}

	public static synchronized boolean running() {
		return http != null;
	}

	/** The HTTP port actually bound (useful with backend.port=0), or -1. */
	public static synchronized int port() {
		return http == null ? -1 : http.getAddress().getPort();
	}

	public static synchronized int smtpPort() {
		return smtp == null ? -1 : smtp.port();
	}

	/** The server's data (loaded from the seed file on first use). */
	public static synchronized Store store() {
		if (store == null)
			store = Store.load(new File(System.getProperty("backend.data", new File(home(), "seed.json").getPath())));
		return store;
	}

	/** Mails received by the SMTP receiver, oldest first. */
	public static List<SmtpServer.Mail> mails() {
		return store().mails();
	}

	/** "METHOD path -> status" lines of the requests handled, oldest first. */
	public static List<String> requests() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	static class Dispatcher implements HttpHandler {
		final Routes routes;

		Dispatcher(Routes routes) {
			this.routes = routes;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			String line = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
			try {
				Call call = new Call(ex);
				Handler h = routes.find(call.path);
				if (h == null)
					call.notFound();
				else
					h.handle(call);
				if (!call.replied())
					call.notFound();
				synchronized (log) {
					log.add(line + " -> " + ex.getResponseCode());
				}
			} catch (Throwable t) {
				StringWriter sw = new StringWriter();
				t.printStackTrace(new PrintWriter(sw));
				synchronized (log) {
					log.add(line + " -> 500 " + t);
				}
				try {
					byte[] b = sw.toString().getBytes(StandardCharsets.UTF_8);
					ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
					ex.sendResponseHeaders(500, b.length);
					ex.getResponseBody().write(b);
				} catch (IOException ignored) {
				}
			} finally {
				ex.close();
			}
		}
	}
}
