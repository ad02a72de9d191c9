/*
 * Stand-in for the work of the native library "jalnorioWebServer" (a local web server with a
 * BitTorrent client) behind com.jalnorio.WebServerManager. The stand-in library built from
 * stubs/native/jalnorioWebServer.c hands each native method of WebServerManager to the static
 * method of the same name here.
 *
 * Web server: startServer(root) serves <root>/html on 127.0.0.1 at a free port (getNginxPort), GET
 * only, query strings ignored, Content-Length always sent, Range answered with 206 (416 when it
 * starts past the end), 404 for what is missing. /WHATYP2PDATA/wats/<name>/... is the data of the
 * course package "<name>.wat" (its save path once it is fully fetched, else
 * <root>/html/jalnorioData/wats/<name>/...).
 *
 * Course packages are fetched over plain HTTP instead of BitTorrent. addurl(url, savePath) takes
 * the package URL with ".torrent" appended (as the app builds it); the stand-in drops the
 * ".torrent" and fetches the URL itself. Its last path segment ("<name>.wat") is the key that
 * starttor/stoptor/removetor/gettorstat take.
 *
 * Course package format: the file served at the package URL, "<name>.wat", is a zip archive of
 * the course folder; entry names are paths relative to the course folder (imsmanifest.xml,
 * index.htm, paths.xml, navigate/scormconfig.xml, <sco>/media.xml, <sco>/video.mp4, ...). It is
 * saved as <savePath>/<name>.wat while it downloads (resumed with a Range request), then unpacked
 * into <savePath> and deleted. The server should send Content-Length (progress) and may honour
 * Range (resume).
 *
 * gettorstat returns a com.jalnorio.TorStat, or null for an unknown key. activity: 0 stopped (or
 * failed), 3 queued, 4 downloading, 6 complete. percentDone reaches 1 only once the package is
 * unpacked; speed is in KB per second. stoptor and removetor return once the fetch has ended.
 * saveall writes the list of packages to <root>/downloads.properties, which startServer reads back
 * (unfinished ones come back stopped).
 *
 * setenv, setPause, LimitSpeed and SetSpeedLimitBps keep their values; direction 1 is download,
 * 0 upload, and an enabled download limit (bytes per second) slows the fetch.
 */
package com.jalnorio.localserver;

import com.jalnorio.TorStat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps all of its state in static fields shared by the web server and the package fetches.
 * FileHandler serves each GET by passing the path to resolve and the first Range header to
 * parseRange, then streams the chosen bytes. Each Task in the tasks map, keyed by "<name>.wat",
 * runs on its own daemon thread: fetch, then unpack, then delete the archive. It publishes
 * progress in volatile fields, which stat() turns into a TorStat. resolve reads the same map, so a
 * package's files are served from its save path once done is set. startServer must run first,
 * since it sets root, which both saveall and loadTasks need; when it reloads the saved list, keys
 * already in the map are kept. halt interrupts and joins the fetch thread, so stoptor and
 * removetor block until the thread ends.
 */
public class LocalWebServer {

	public static final int STOPPED = 0;
	public static final int QUEUED = 3;
	public static final int DOWNLOADING = 4;
	public static final int COMPLETE = 6;

	private static final String P2P_PREFIX = "/WHATYP2PDATA";
	private static final String STATE_FILE = "downloads.properties";

	private static HttpServer server;
	private static ExecutorService workers;
	private static volatile String root;

	private static final Map<String, String> env = new HashMap<String, String>();
	private static int pause;
	private static final boolean[] limitOn = new boolean[2];
	private static final int[] limitBps = new int[2];

	private static final Map<String, Task> tasks = new LinkedHashMap<String, Task>();

	// ------------------------------------------------------------------ web server

	public static synchronized String startServer(String rootPath) {
		root = rootPath.endsWith("/") ? rootPath : rootPath + "/";
		loadTasks();
		if (server != null)
			return "running on 127.0.0.1:" + getNginxPort();
		try {
			workers = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "local-web-server");
				t.setDaemon(true);
				return t;
			});
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
			s.createContext("/", new FileHandler());
			s.setExecutor(workers);
			s.start();
			server = s;
			return "started on 127.0.0.1:" + getNginxPort();
		} catch (IOException e) {
			return "failed: " + e;
		}
	}

	public static synchronized String stopServer() {
		if (server == null)
			return "not running";
		server.stop(0);
		workers.shutdownNow();
		server = null;
		return "stopped";
	}

	public static synchronized int getNginxPort() {
		return server == null ? 0 : server.getAddress().getPort();
	}

	/** Maps a request path to a file, or null. */
	static File resolve(String path) {
		String base = root;
		if (base == null || path == null || path.contains(".."))
			return null;
		if (path.startsWith(P2P_PREFIX + "/")) {
			String rest = path.substring(P2P_PREFIX.length());
			// rest = /wats/<name>/<file>
			if (rest.startsWith("/wats/")) {
				int end = rest.indexOf('/', 6);
				if (end > 6) {
					Task task;
					synchronized (LocalWebServer.class) {
						task = tasks.get(rest.substring(6, end) + ".wat");
					}
					if (task != null && task.done)
						return new File(task.savePath, rest.substring(end + 1));
				}
			}
			return new File(base + "html/jalnorioData" + rest);
		}
		return new File(base + "html" + path);
	}

	static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".html") || n.endsWith(".htm"))
			return "text/html";
		if (n.endsWith(".js"))
			return "application/javascript";
		if (n.endsWith(".css"))
			return "text/css";
		if (n.endsWith(".xml") || n.endsWith(".xsl"))
			return "text/xml";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".gif"))
			return "image/gif";
		if (n.endsWith(".mp4"))
			return "video/mp4";
		if (n.endsWith(".swf"))
			return "application/x-shockwave-flash";
		if (n.endsWith(".txt") || n.endsWith(".srt"))
			return "text/plain";
		return "application/octet-stream";
	}

	static class FileHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				if (!"GET".equals(ex.getRequestMethod())) {
					ex.getResponseHeaders().set("Allow", "GET");
					ex.sendResponseHeaders(405, -1);
					return;
				}
				File file = resolve(ex.getRequestURI().getPath());
				if (file == null || !file.isFile()) {
					byte[] body = "404 Not Found".getBytes("UTF-8");
					ex.getResponseHeaders().set("Content-Type", "text/plain");
					ex.sendResponseHeaders(404, body.length);
					ex.getResponseBody().write(body);
					return;
				}
				long length = file.length();
				long first = 0, last = length - 1;
				int code = 200;
				String range = ex.getRequestHeaders().getFirst("Range");
				long[] r = range == null ? null : parseRange(range, length);
				if (r != null) {
					if (r[0] >= length) {
						ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
						ex.sendResponseHeaders(416, -1);
						return;
					}
					first = r[0];
					last = Math.min(r[1], length - 1);
					code = 206;
					ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + length);
				}
				long count = last - first + 1;
				ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
				ex.getResponseHeaders().set("Accept-Ranges", "bytes");
				ex.sendResponseHeaders(code, count > 0 ? count : -1);
				if (count > 0) {
					RandomAccessFile in = new RandomAccessFile(file, "r");
					try {
						in.seek(first);
						OutputStream out = ex.getResponseBody();
						byte[] buf = new byte[16384];
						while (count > 0) {
							int n = in.read(buf, 0, (int) Math.min(buf.length, count));
							if (n < 0)
								break;
							out.write(buf, 0, n);
							count -= n;
						}
					} finally {
						in.close();
					}
				}
			} finally {
				ex.close();
			}
		}
	}

	/**
	 * "bytes=a-b", "bytes=a-" or "bytes=-n" (the first range only) as {first, last}; null when the
	 * header is not a valid range, which is then ignored.
	 */
	static long[] parseRange(String header, long length) {
		String h = header.trim();
		if (!h.startsWith("bytes="))
			return null;
		String spec = h.substring(6);
		int comma = spec.indexOf(',');
		if (comma >= 0)
			spec = spec.substring(0, comma);
		spec = spec.trim();
		int dash = spec.indexOf('-');
		if (dash < 0)
			return null;
		try {
			String a = spec.substring(0, dash).trim(), b = spec.substring(dash + 1).trim();
			if (a.isEmpty()) {
				long n = Long.parseLong(b);
				if (n <= 0)
					return null;
				return new long[] { Math.max(0, length - n), length - 1 };
			}
			long first = Long.parseLong(a);
			long last = b.isEmpty() ? length - 1 : Long.parseLong(b);
			if (first < 0 || last < first)
				return null;
			return new long[] { first, last };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ settings

	public static synchronized void setenv(String name, String value) {
		env.put(name, value);
	}

	public static synchronized void setPause(int value) {
		pause = value;
	}

	public static synchronized void LimitSpeed(int direction, boolean enabled) {
		if (direction == 0 || direction == 1)
			limitOn[direction] = enabled;
	}

	public static synchronized void SetSpeedLimitBps(int direction, int bps) {
		if (direction == 0 || direction == 1)
			limitBps[direction] = bps;
	}

	/** Download limit in bytes per second, or 0 for none. */
	static synchronized int downloadLimit() {
		return limitOn[1] ? limitBps[1] : 0;
	}

	// ------------------------------------------------------------------ course packages

	static class Task implements Runnable {
		final String key, url, savePath;
		volatile int activity = QUEUED;
		volatile long size, received;
		volatile float speed;
		volatile boolean done, stop;
		Thread thread;

		Task(String key, String url, String savePath) {
			this.key = key;
			this.url = url;
			this.savePath = savePath;
		}

		File packageFile() {
			return new File(savePath, key);
		}

		synchronized void start() {
			if (done) {
				activity = COMPLETE;
				return;
			}
			if (thread != null && thread.isAlive()) {
				if (!stop)
					return;
				// A stop is still finishing; wait for it before fetching again.
				try {
					thread.join();
				} catch (InterruptedException e) {
					return;
				}
			}
			stop = false;
			activity = QUEUED;
			thread = new Thread(this, "course-fetch " + key);
			thread.setDaemon(true);
			thread.start();
		}

		@Override
		public void run() {
			try {
				fetch();
				if (stop) {
					activity = STOPPED;
					return;
				}
				unpack();
				packageFile().delete();
				done = true;
				activity = COMPLETE;
			} catch (Exception e) {
				activity = STOPPED;
			} finally {
				speed = 0;
			}
		}

		private void fetch() throws IOException {
			File file = packageFile();
			long have = file.isFile() ? file.length() : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (have > 0)
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			int code = conn.getResponseCode();
			if (code == 416 && have > 0) {
				// Already complete.
				conn.disconnect();
				size = received = have;
				return;
			}
			if (code != 200 && code != 206)
				throw new IOException("HTTP " + code + " for " + url);
			boolean append = code == 206;
			if (!append)
				have = 0;
			long length = conn.getContentLengthLong();
			size = length >= 0 ? have + length : 0;
			received = have;
			activity = DOWNLOADING;
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[16384];
				long windowStart = System.currentTimeMillis(), windowBytes = 0;
				while (!stop) {
					int limit = downloadLimit();
					// Under a download limit it reads a tenth of a second's worth at a time, so that
					// even a small package arrives at that rate.
					int n = in.read(buf, 0, limit > 0 ? Math.max(1, Math.min(buf.length, limit / 10)) : buf.length);
					if (n <= 0)
						break;
					out.write(buf, 0, n);
					received += n;
					windowBytes += n;
					long now = System.currentTimeMillis();
					if (limit > 0) {
						long due = windowStart + windowBytes * 1000L / limit;
						if (due > now) {
							try {
								Thread.sleep(due - now);
							} catch (InterruptedException e) {
								stop = true;
							}
							now = System.currentTimeMillis();
						}
					}
					if (now - windowStart >= 1000) {
						speed = windowBytes * 1000f / (now - windowStart) / 1000f;
						windowStart = now;
						windowBytes = 0;
					} else if (speed == 0 && now > windowStart) {
						speed = windowBytes * 1000f / (now - windowStart) / 1000f;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (size == 0 && !stop)
				size = received;
		}

		private void unpack() throws IOException {
			File dir = new File(savePath);
			String dirPath = dir.getCanonicalPath() + File.separator;
			ZipInputStream zip = new ZipInputStream(new FileInputStream(packageFile()));
			try {
				byte[] buf = new byte[16384];
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					File f = new File(dir, entry.getName());
					if (!f.getCanonicalPath().startsWith(dirPath))
						continue;
					if (entry.isDirectory()) {
						f.mkdirs();
						continue;
					}
					f.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(f);
					try {
						int n;
						while ((n = zip.read(buf)) > 0)
							out.write(buf, 0, n);
					} finally {
						out.close();
					}
				}
			} finally {
				zip.close();
			}
		}

		/** Stops the fetch and waits for it to end, so that nothing more arrives once this returns. */
		void halt() {
			stop = true;
			Thread t;
			synchronized (this) {
				t = thread;
			}
			if (t != null && t != Thread.currentThread()) {
				t.interrupt();
				try {
					t.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			if (!done)
				activity = STOPPED;
		}

		TorStat stat() {
			TorStat t = new TorStat();
			t.activity = activity;
			t.sizeWhenDone = done ? size : (size > 0 ? size : received);
			t.speed = activity == DOWNLOADING ? speed : 0;
			if (done)
				t.percentDone = 1f;
			else if (size > 0)
				t.percentDone = Math.min(0.99f, (float) received / size);
			return t;
		}
	}

	static String keyOf(String url) {
		String u = url;
		int q = u.indexOf('?');
		if (q >= 0)
			u = u.substring(0, q);
		return u.substring(u.lastIndexOf('/') + 1);
	}

	/** Adds the package behind torrentUrl (the package URL with ".torrent" appended) and starts it. */
	public static void addurl(String torrentUrl, String savePath) {
		String url = torrentUrl.endsWith(".torrent")
				? torrentUrl.substring(0, torrentUrl.length() - ".torrent".length())
				: torrentUrl;
		String key = keyOf(url);
		Task task;
		synchronized (LocalWebServer.class) {
			if (tasks.containsKey(key))
				return;
			task = new Task(key, url, savePath);
			tasks.put(key, task);
		}
		task.start();
	}

	public static void starttor(String key) {
		Task task;
		synchronized (LocalWebServer.class) {
			task = tasks.get(key);
		}
		if (task != null)
			task.start();
	}

	public static void stoptor(String key) {
		Task task;
		synchronized (LocalWebServer.class) {
			task = tasks.get(key);
		}
		if (task != null)
			task.halt();
	}

	public static void removetor(String key) {
		Task task;
		synchronized (LocalWebServer.class) {
			task = tasks.remove(key);
		}
		if (task != null) {
			task.halt();
			task.packageFile().delete();
		}
	}

	public static Object gettorstat(String key) {
		Task task;
		synchronized (LocalWebServer.class) {
			task = key == null ? null : tasks.get(key);
		}
		return task == null ? null : task.stat();
	}

	/** Writes the package list to <root>/downloads.properties. */
	public static synchronized void saveall() {
		if (root == null)
			return;
		Properties p = new Properties();
		int i = 0;
		for (Task t : tasks.values()) {
			p.setProperty(i + ".key", t.key);
			p.setProperty(i + ".url", t.url);
			p.setProperty(i + ".savePath", t.savePath);
			p.setProperty(i + ".size", Long.toString(t.size));
			p.setProperty(i + ".done", Boolean.toString(t.done));
			i++;
		}
		try {
			OutputStream out = new FileOutputStream(new File(root, STATE_FILE));
			try {
				p.store(out, "course packages");
			} finally {
				out.close();
			}
		} catch (IOException ignored) {
		}
	}

	private static void loadTasks() {
		File f = new File(root, STATE_FILE);
		if (!f.isFile())
			return;
		Properties p = new Properties();
		try {
			InputStream in = new FileInputStream(f);
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return;
		}
		for (int i = 0; p.getProperty(i + ".key") != null; i++) {
			String key = p.getProperty(i + ".key");
			if (tasks.containsKey(key))
				continue;
			Task t = new Task(key, p.getProperty(i + ".url"), p.getProperty(i + ".savePath"));
			t.size = Long.parseLong(p.getProperty(i + ".size", "0"));
			t.done = Boolean.parseBoolean(p.getProperty(i + ".done"));
			t.received = t.done ? t.size : t.packageFile().length();
			t.activity = t.done ? COMPLETE : STOPPED;
			tasks.put(key, t);
		}
	}
}
