/*
 * Replacement backend server (stands in for the app's remote servers): the data of
 * bulletins, system and course messages, course notices, public
 * messages, the CMS channel tree and its articles, scores and teaching plans — seeded from
 * stubs/backend/seed-content.json (or the file named by backend.content) and changed by the
 * requests (mark read, device registration). One instance per Store, so Backend.reset() also
 * starts this data afresh. Every method that reads or changes the data is synchronized.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ContentData {

	/** A site bulletin (msgType "0"). */
	public static class Bulletin {
		public String bulletinID, site, title, author, time, content;
		public boolean top;
		/** Login IDs that have read it. */
		public Set<String> readBy = new LinkedHashSet<String>();
	}

	/** A system ("1") or course ("2") message, or a dynamic ("3"), sent to some users. */
	public static class Message {
		public String msgId, type = "1", title, author = "", date = "", content;
		/** Login IDs it is for; "*" means everyone. */
		public List<String> to = new ArrayList<String>();
		public Set<String> readBy = new LinkedHashSet<String>();

		public boolean isFor(String loginID) {
			return to.contains("*") || to.contains(loginID);
		}
	}

	/** A notice of one course; course is its opencourseId. */
	public static class CourseNotice {
		public String courseMsgID, course, title, author, time, body;
	}

	/** A public message of a site with its page. */
	public static class PublicMessage {
		public String id, site, title, author, time, body;
		/** A message with a title only (no page): its URL is sent empty. */
		public boolean noPage;
	}

	/** A channel of the CMS tree; "single" channels are one page (content). */
	public static class Channel {
		public int id;
		public String title, type = "list", content;
		/** Whether it has a header image. */
		public boolean img;
		public List<Channel> items = new ArrayList<Channel>();
	}

	public static class ChannelTree {
		public int id;
		public List<Channel> items = new ArrayList<Channel>();
	}

	public static class Article {
		public int id, chnlId;
		public String title, time, desc, content;
	}

	/** A course result; sStatus and semAct are worked out from sTotal and term. */
	public static class Score {
		public String cTypeId, cType, cId, cName, credit, sTotal, term;
		public List<String> sInfo = new ArrayList<String>();
	}

	/** A course of the teaching plan. */
	public static class Plan {
		public String cTypeId, cType, cId, cName, credit;
		public List<String> cInfo = new ArrayList<String>();
	}

	/** Seed file layout (see seed-content.json). */
	public static class Seed {
		public List<Bulletin> bulletins = new ArrayList<Bulletin>();
		public List<Message> messages = new ArrayList<Message>();
		public List<CourseNotice> courseNotices = new ArrayList<CourseNotice>();
		public List<PublicMessage> publicMessages = new ArrayList<PublicMessage>();
		public ChannelTree channels = new ChannelTree();
		public List<Article> articles = new ArrayList<Article>();
		public String currentTerm = "";
		public Map<String, List<Score>> scores = new HashMap<String, List<Score>>();
		public Map<String, List<Plan>> plans = new HashMap<String, List<Plan>>();
		/** The cloud disk's seed, read by DiskStore. */
		public JSONObject disk;
	}

	private static final Map<Store, ContentData> all = new WeakHashMap<Store, ContentData>();

	final Seed seed;
	/** Devices registered for pushes, by alias. */
	final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();

	ContentData(Seed seed) {
		this.seed = seed;
	}

	/** The content data that goes with a store (loaded from the seed file on first use). */
	public static ContentData of(Store store) {
		synchronized (all) {
			ContentData d = all.get(store);
			if (d == null) {
				d = load(new File(System.getProperty("backend.content",
						new File(Backend.home(), "seed-content.json").getPath())));
				all.put(store, d);
			}
			return d;
		}
	}

	public static ContentData load(File file) {
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			return new ContentData(JSON.parseObject(text, Seed.class));
		} catch (IOException e) {
			throw new IllegalStateException("backend seed file " + file.getAbsolutePath() + ": " + e, e);
		}
	}

	// ---------------------------------------------------------------- bulletins and messages

	/** The bulletins of a site, top ones first, then newest first. */
	public synchronized List<Bulletin> bulletins(String site) {
		List<Bulletin> list = new ArrayList<Bulletin>();
		for (Bulletin b : seed.bulletins)
			if (b.site.equals(site))
				list.add(b);
		list.sort((a, b) -> a.top != b.top ? (a.top ? -1 : 1) : b.time.compareTo(a.time));
		return list;
	}

	public synchronized Bulletin bulletin(String id) {
		for (Bulletin b : seed.bulletins)
			if (b.bulletinID.equals(id))
				return b;
		return null;
	}

	/** The messages for a user, newest first. */
	public synchronized List<Message> messages(String loginID) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : seed.messages)
			if (m.isFor(loginID))
				list.add(m);
		list.sort((a, b) -> b.date.compareTo(a.date));
		return list;
	}

	public synchronized Message message(String id) {
		for (Message m : seed.messages)
			if (m.msgId.equals(id))
				return m;
		return null;
	}

	public synchronized boolean isRead(Bulletin b, String loginID) {
		return b.readBy.contains(loginID);
	}

	public synchronized boolean isRead(Message m, String loginID) {
		return m.readBy.contains(loginID);
	}

	/** Marks a bulletin or a message read for a user; false when the id names neither. */
	public synchronized boolean markRead(String id, String loginID) {
		Bulletin b = bulletin(id);
		if (b != null) {
			b.readBy.add(loginID);
			return true;
		}
		Message m = message(id);
		if (m != null && m.isFor(loginID)) {
			m.readBy.add(loginID);
			return true;
		}
		return false;
	}

	public synchronized List<CourseNotice> courseNotices(String opencourseId) {
		List<CourseNotice> list = new ArrayList<CourseNotice>();
		for (CourseNotice n : seed.courseNotices)
			if (n.course.equals(opencourseId))
				list.add(n);
		list.sort((a, b) -> b.time.compareTo(a.time));
		return list;
	}

	public synchronized CourseNotice courseNotice(String id) {
		for (CourseNotice n : seed.courseNotices)
			if (n.courseMsgID.equals(id))
				return n;
		return null;
	}

	public synchronized List<PublicMessage> publicMessages(String site) {
		List<PublicMessage> list = new ArrayList<PublicMessage>();
		for (PublicMessage p : seed.publicMessages)
			if (p.site.equals(site))
				list.add(p);
		list.sort((a, b) -> b.time.compareTo(a.time));
		return list;
	}

	public synchronized PublicMessage publicMessage(String id) {
		for (PublicMessage p : seed.publicMessages)
			if (p.id.equals(id))
				return p;
		return null;
	}

	public synchronized void addDevice(String alias, JSONObject info) {
		devices.put(alias, info);
	}

	public synchronized List<JSONObject> devices() {
		return new ArrayList<JSONObject>(devices.values());
	}

	// ---------------------------------------------------------------- CMS

	public synchronized ChannelTree channelTree() {
		return seed.channels;
	}

	public synchronized Channel channel(int id) {
		return find(seed.channels.items, id);
	}

	private static Channel find(List<Channel> list, int id) {
		for (Channel c : list) {
			if (c.id == id)
				return c;
			Channel sub = find(c.items, id);
			if (sub != null)
				return sub;
		}
		return null;
	}

	/** The articles of a channel and of the channels under it, newest first. */
	public synchronized List<Article> articles(Channel channel) {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		collect(channel, ids);
		List<Article> list = new ArrayList<Article>();
		for (Article a : seed.articles)
			if (ids.contains(a.chnlId))
				list.add(a);
		list.sort((a, b) -> b.time.compareTo(a.time));
		return list;
	}

	private static void collect(Channel c, Set<Integer> ids) {
		ids.add(c.id);
		for (Channel sub : c.items)
			collect(sub, ids);
	}

	public synchronized Article article(int id) {
		for (Article a : seed.articles)
			if (a.id == id)
				return a;
		return null;
	}

	// ---------------------------------------------------------------- scores and plans

	public synchronized List<Score> scores(String loginID) {
		List<Score> l = seed.scores.get(loginID);
		return l == null ? new ArrayList<Score>() : new ArrayList<Score>(l);
	}

	public synchronized List<Plan> plans(String loginID) {
		List<Plan> l = seed.plans.get(loginID);
		return l == null ? new ArrayList<Plan>() : new ArrayList<Plan>(l);
	}

	public synchronized String currentTerm() {
		return seed.currentTerm;
	}

	/** One page (pageID from 1) of a list; a bad page number or size gives page 1 of 20. */
	static <T> List<T> page(List<T> list, String pageID, String pageNum) {
		int p = 1, n = 20;
		try {
			p = Integer.parseInt(pageID.trim());
		} catch (NumberFormatException e) {
		}
		try {
			n = Integer.parseInt(pageNum.trim());
		} catch (NumberFormatException e) {
		}
		if (p < 1)
			p = 1;
		if (n < 1)
			n = 20;
		long from = (long) (p - 1) * n;
		if (from >= list.size())
			return new ArrayList<T>();
		return new ArrayList<T>(list.subList((int) from, (int) Math.min(list.size(), from + n)));
	}
}
