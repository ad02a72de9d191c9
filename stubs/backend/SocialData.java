/*
 * Replacement backend server (stands in for the app's remote servers): the data of the social
 * sections — friends' dynamics with their images, comments and mentions, follows, course forum
 * topics and replies, course questions with answers and collections, course evaluations — kept
 * in memory, seeded from stubs/backend/seed-social.json (system property backend.socialData
 * names another file) and changed by the requests. People are the users of the Store. Seed dates
 * may be written relative to the time the data is loaded ("-2d", "-3h", "-45m"), so the seeded
 * items are always older than new ones. Every method that reads or changes the data is
 * synchronized on this object.
 */
package backend;

import com.alibaba.fastjson.JSON;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public class SocialData {

	/** An image kept by name; its URLs are built by the Api that serves it. */
	public static class Image {
		public String imgId, name;
	}

	public static class Mention {
		public String friendId, friendName;
	}

	public static class Comment {
		public String comId, userId, content, publishDate;
		public List<Mention> toFriends = new ArrayList<Mention>();
	}

	public static class Dynamic {
		public String dynamicID, userId, siteCode = "", content, publishDate;
		public List<Image> images = new ArrayList<Image>();
		public List<Mention> toFriends = new ArrayList<Mention>();
		public List<Comment> comments = new ArrayList<Comment>();
	}

	/** A forum post: a topic's opening post or a reply. */
	public static class Post {
		public String forumId, username, title = "", content, postTime;
	}

	public static class Topic {
		public String forumId, courseId, siteCode = "", username, title, content, postTime;
		public List<Post> replies = new ArrayList<Post>();
	}

	public static class Answer {
		public String id, body, reuserId, reuserName, reuserType = "student", reAnswerId = "", siteCode = "", publishDate;
		public boolean recommended;
		public List<Image> images = new ArrayList<Image>();
	}

	public static class Question {
		public String id, courseId, siteCode = "", groupId = "", title, keyword = "", questionType = "", body;
		public String submituserId, submituserName, submituserType = "student", publishDate;
		public List<Image> images = new ArrayList<Image>();
		public List<Answer> answers = new ArrayList<Answer>();
		/** Login IDs of the users who collected the question. */
		public List<String> collectors = new ArrayList<String>();
	}

	/** A course as the comment service knows it. */
	public static class Project {
		public String code, name, siteCode = "";
		public int type;
	}

	/** A course evaluation (replyTo "0") or a reply to one. */
	public static class Evaluation {
		public String id, projectCode, siteCode = "", author, userKey, content, sendDate, replyTo = "0";
		public int rating;
	}

	/** A stored upload. */
	public static class Blob {
		public final String contentType;
		public final byte[] data;

		Blob(String contentType, byte[] data) {
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** Seed file layout (see seed-social.json). */
	public static class Seed {
		public Map<String, String> urls = new HashMap<String, String>();
		public List<Dynamic> dynamics = new ArrayList<Dynamic>();
		/** Login ID → the login IDs that user follows. */
		public Map<String, List<String>> follows = new LinkedHashMap<String, List<String>>();
		public List<Topic> topics = new ArrayList<Topic>();
		public List<Question> questions = new ArrayList<Question>();
		public List<Project> projects = new ArrayList<Project>();
		public List<Evaluation> evaluations = new ArrayList<Evaluation>();
	}

	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private static final Map<Store, SocialData> BY_STORE = new WeakHashMap<Store, SocialData>();

	final Seed seed;
	final Map<String, Blob> blobs = new HashMap<String, Blob>();
	private long nextId = 10000;
	private int blobCount;

	SocialData(Seed seed) {
		this.seed = seed;
		long now = System.currentTimeMillis();
		for (Dynamic d : seed.dynamics) {
			d.publishDate = resolve(d.publishDate, now);
			for (Comment c : d.comments)
				c.publishDate = resolve(c.publishDate, now);
		}
		for (Topic t : seed.topics) {
			t.postTime = resolve(t.postTime, now);
			for (Post p : t.replies)
				p.postTime = resolve(p.postTime, now);
		}
		for (Question q : seed.questions) {
			q.publishDate = resolve(q.publishDate, now);
			for (Answer a : q.answers)
				a.publishDate = resolve(a.publishDate, now);
		}
		for (Evaluation e : seed.evaluations)
			e.sendDate = resolve(e.sendDate, now);
	}

	/** The social data belonging to a store (loaded from the seed file on first use). */
	public static SocialData of(Store store) {
		synchronized (BY_STORE) {
			SocialData d = BY_STORE.get(store);
			if (d == null) {
				d = load(new File(System.getProperty("backend.socialData",
						new File(Backend.home(), "seed-social.json").getPath())));
				BY_STORE.put(store, d);
			}
			return d;
		}
	}

	public static SocialData load(File file) {
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			return new SocialData(JSON.parseObject(text, Seed.class));
		} catch (IOException e) {
			throw new IllegalStateException("backend seed file " + file.getAbsolutePath() + ": " + e, e);
		}
	}

	/** "-2d", "-3h", "-45m" → that long before now; anything else is kept. */
	static String resolve(String date, long now) {
		if (date == null || date.isEmpty())
			return format(now);
		if (date.matches("-\\d+[dhm]")) {
			long n = Long.parseLong(date.substring(1, date.length() - 1));
			char unit = date.charAt(date.length() - 1);
			long ms = n * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L);
			return format(now - ms);
		}
		return date;
	}

	static String format(long ms) {
		return new SimpleDateFormat(TIME).format(new Date(ms));
	}

	static String now() {
		return format(System.currentTimeMillis());
	}

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	/** A URL setting from the seed ("dynamicImageBase", ...). */
	public String url(String name) {
		String v = seed.urls.get(name);
		if (v == null)
			throw new IllegalStateException("seed-social.json urls." + name + " missing");
		return v;
	}

	// ---------------------------------------------------------------- follows

	public synchronized List<String> following(String loginID) {
		List<String> l = seed.follows.get(loginID);
		return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
	}

	public synchronized List<String> fans(String loginID) {
		List<String> out = new ArrayList<String>();
		for (Map.Entry<String, List<String>> e : seed.follows.entrySet())
			if (e.getValue().contains(loginID))
				out.add(e.getKey());
		return out;
	}

	public synchronized boolean follows(String from, String to) {
		List<String> l = seed.follows.get(from);
		return l != null && l.contains(to);
	}

	/** false when it was already so. */
	public synchronized boolean follow(String from, String to) {
		List<String> l = seed.follows.get(from);
		if (l == null)
			seed.follows.put(from, l = new ArrayList<String>());
		if (l.contains(to))
			return false;
		l.add(to);
		return true;
	}

	/** false when from did not follow to. */
	public synchronized boolean unfollow(String from, String to) {
		List<String> l = seed.follows.get(from);
		return l != null && l.remove(to);
	}

	/** 3 = oneself, 2 = mutual, 1 = me follows other, 0 = not followed. */
	public synchronized int status(String me, String other) {
		if (me != null && me.equals(other))
			return 3;
		boolean mine = follows(me, other);
		if (mine && follows(other, me))
			return 2;
		return mine ? 1 : 0;
	}

	// ---------------------------------------------------------------- uploads

	/** Stores an upload and returns its name. */
	public synchronized String putBlob(String prefix, String fileName, String contentType, byte[] data) {
		String ext = ".jpg";
		if (fileName != null && fileName.lastIndexOf('.') > 0)
			ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
		if (!ext.matches("\\.[a-z0-9]{1,5}"))
			ext = ".jpg";
		String name = prefix.replaceAll("[^A-Za-z0-9_-]", "_") + "-" + (++blobCount) + ext;
		boolean known = contentType != null && !contentType.startsWith("application/octet-stream");
		blobs.put(name, new Blob(known ? contentType : MediaApi.mimeOf(name), data));
		return name;
	}

	public synchronized Blob blob(String name) {
		return blobs.get(name);
	}

	/**
	 * Serves "name", "thumb/name" (at most 160 px wide or high) or "square/name" (the centre,
	 * 120 x 120) of an upload, or of a plain generated picture for a seeded image name.
	 */
	void serveImage(Call c, String rest) throws IOException {
		String variant = "";
		int slash = rest.indexOf('/');
		if (slash > 0) {
			variant = rest.substring(0, slash);
			rest = rest.substring(slash + 1);
		}
		if (rest.isEmpty() || rest.contains("/") || rest.contains("..")
				|| !(variant.isEmpty() || variant.equals("thumb") || variant.equals("square"))) {
			c.notFound();
			return;
		}
		Blob b = blob(rest);
		if (b == null) {
			if (!rest.startsWith("seed-")) {
				c.notFound();
				return;
			}
			b = new Blob("image/jpeg", MediaApi.picture(rest, 480, 360));
		}
		if (variant.isEmpty()) {
			c.bytes(b.contentType, b.data);
			return;
		}
		BufferedImage src = ImageIO.read(new ByteArrayInputStream(b.data));
		if (src == null) {
			// Not a picture Java can read: served as it is.
			c.bytes(b.contentType, b.data);
			return;
		}
		int w = src.getWidth(), h = src.getHeight();
		int sx = 0, sy = 0, sw = w, sh = h, tw, th;
		if (variant.equals("square")) {
			int side = Math.min(w, h);
			sx = (w - side) / 2;
			sy = (h - side) / 2;
			sw = sh = side;
			tw = th = Math.min(120, side);
		} else {
			double k = Math.min(1.0, 160.0 / Math.max(w, h));
			tw = Math.max(1, (int) Math.round(w * k));
			th = Math.max(1, (int) Math.round(h * k));
		}
		BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, tw, th, sx, sy, sx + sw, sy + sh, null);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(out, "jpg", bytes);
		c.bytes("image/jpeg", bytes.toByteArray());
	}

	// ---------------------------------------------------------------- people

	/**
	 * The user a request comes from: the owner of its loginToken when the server issued it, else
	 * the first of the fields that names a user by login ID (or token, or display name).
	 */
	static Store.User requester(Store store, Call c, String... fields) {
		String owner = store.tokenOwner(c.param("loginToken"));
		if (owner != null && store.user(owner) != null)
			return store.user(owner);
		for (String f : fields) {
			String v = c.param(f).trim();
			if (v.isEmpty())
				continue;
			Store.User u = store.userByIdOrToken(v);
			if (u == null)
				u = byName(store, v);
			if (u != null)
				return u;
		}
		return null;
	}

	static Store.User byName(Store store, String name) {
		for (Store.User u : store.users())
			if (name.equals(u.nickName) || name.equals(u.name))
				return u;
		return null;
	}

	/** The nickname, or the real name when there is none. */
	static String displayName(Store.User u) {
		return u.nickName == null || u.nickName.isEmpty() ? u.name : u.nickName;
	}

	/** The user's photo URL, or the default avatar. */
	static String avatar(Store store, Store.User u) {
		return u == null || u.photo == null || u.photo.isEmpty() ? store.url("defaultAvatar") : u.photo;
	}

	// ---------------------------------------------------------------- lookups

	public synchronized Dynamic dynamic(String id) {
		for (Dynamic d : seed.dynamics)
			if (d.dynamicID.equals(id))
				return d;
		return null;
	}

	public synchronized Topic topic(String forumId) {
		for (Topic t : seed.topics)
			if (t.forumId.equals(forumId))
				return t;
		return null;
	}

	public synchronized Question question(String id) {
		for (Question q : seed.questions)
			if (q.id.equals(id))
				return q;
		return null;
	}

	public synchronized Project project(String code) {
		for (Project p : seed.projects)
			if (p.code.equals(code))
				return p;
		return null;
	}

	public synchronized Evaluation evaluation(String id) {
		for (Evaluation e : seed.evaluations)
			if (e.id.equals(id))
				return e;
		return null;
	}

	/** Page `page` (1-based) of `size` items; a size below 1 means all. */
	static <T> List<T> page(List<T> all, int page, int size) {
		if (size < 1)
			return all;
		int from = Math.max(0, (Math.max(1, page) - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}
}
