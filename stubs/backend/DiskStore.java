/*
 * Replacement backend server (stands in for the app's remote servers): the cloud disk's data —
 * each user's folder tree, the content blocks the files are made of (512 KiB, found by their
 * SHA-1 and by a 16-byte id), whole-file hashes (SHA-1 over the block SHA-1s, as the app's
 * FileUploadTask computes them), disk tokens and shares. In memory; seeded from the "disk" part of
 * seed-content.json. One instance per Store. Every method is synchronized; a refused operation
 * throws Refusal with the HTTP status the disk API answers.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class DiskStore {

	public static final int BLOCK = 512 * 1024;
	static final int RECORD = 20 + 16 + 4;

	/** An operation the disk refuses: status is the HTTP status to answer. */
	public static class Refusal extends Exception {
		public final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** A folder or a file (a list of block ids). */
	public static class Node {
		public final boolean dir;
		public long modified, size;
		public String rev;
		public List<String> blocks = new ArrayList<String>();
		public final TreeMap<String, Node> children = new TreeMap<String, Node>();

		Node(boolean dir) {
			this.dir = dir;
		}
	}

	public static class Share {
		public String code, owner, dirname;
		public List<String> names = new ArrayList<String>();
	}

	private static final Map<Store, DiskStore> all = new WeakHashMap<Store, DiskStore>();

	final Store store;
	final long quota;
	final String shareBase;
	final Map<String, Node> roots = new HashMap<String, Node>();
	/** Block contents by hex id. */
	final Map<String, byte[]> blocks = new HashMap<String, byte[]>();
	/** Block ids by hex SHA-1. */
	final Map<String, String> blockBySha = new HashMap<String, String>();
	/** Block id lists by hex whole-file hash. */
	final Map<String, List<String>> filesByHash = new HashMap<String, List<String>>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, Share> shares = new HashMap<String, Share>();
	private final SecureRandom random = new SecureRandom();
	private long revs;

	DiskStore(Store store, JSONObject seed) {
		this.store = store;
		if (seed == null)
			seed = new JSONObject();
		this.quota = seed.containsKey("quota") ? seed.getLongValue("quota") : 1L << 30;
		this.shareBase = seed.containsKey("shareBase") ? seed.getString("shareBase") : "http://clouddisk.example/share/";
		JSONObject files = seed.getJSONObject("files");
		if (files != null) {
			for (String user : files.keySet()) {
				JSONArray list = files.getJSONArray(user);
				for (int i = 0; i < list.size(); i++) {
					JSONObject f = list.getJSONObject(i);
					try {
						Node n;
						if (f.getBooleanValue("dir")) {
							n = mkdir(user, f.getString("path"));
						} else {
							byte[] data = f.getString("text").getBytes(StandardCharsets.UTF_8);
							n = put(user, f.getString("path"), storeBlocks(data), data.length);
						}
						if (f.containsKey("modified"))
							n.modified = f.getLongValue("modified");
					} catch (Refusal e) {
						throw new IllegalStateException("seed-content.json disk." + user + ": " + e.getMessage());
					}
				}
			}
		}
	}

	/** The disk that goes with a store (seeded on first use). */
	public static DiskStore of(Store store) {
		synchronized (all) {
			DiskStore d = all.get(store);
			if (d == null) {
				d = new DiskStore(store, ContentData.of(store).seed.disk);
				all.put(store, d);
			}
			return d;
		}
	}

	// ---------------------------------------------------------------- helpers

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static byte[] sha1(byte[] data, int off, int len) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(data, off, len);
			return md.digest();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Path segments of "/a/b", "a/b/" or "" (root); ".." is refused. */
	static List<String> segments(String path) throws Refusal {
		List<String> l = new ArrayList<String>();
		for (String s : (path == null ? "" : path).split("/")) {
			if (s.isEmpty() || s.equals("."))
				continue;
			if (s.equals(".."))
				throw new Refusal(400, "bad path: " + path);
			l.add(s);
		}
		return l;
	}

	static String join(List<String> segs) {
		StringBuilder sb = new StringBuilder();
		for (String s : segs)
			sb.append('/').append(s);
		return sb.toString();
	}

	private String nextRev() {
		return Long.toHexString(++revs);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	Node root(String user) {
		Node r = roots.get(user);
		if (r == null) {
			r = new Node(true);
			r.rev = nextRev();
			roots.put(user, r);
		}
		return r;
	}

	/** The node at a path, or null. */
	public synchronized Node lookup(String user, String path) throws Refusal {
		Node n = root(user);
		for (String s : segments(path)) {
			if (!n.dir)
				return null;
			n = n.children.get(s);
			if (n == null)
				return null;
		}
		return n;
	}

	/** The folder holding a path, created with its parents when create is set. */
	private Node parent(String user, List<String> segs, boolean create) throws Refusal {
		Node n = root(user);
		for (String s : segs.subList(0, segs.size() - 1)) {
			Node c = n.children.get(s);
			if (c == null) {
				if (!create)
					throw new Refusal(404, "no folder " + s);
				c = new Node(true);
				c.rev = nextRev();
				c.modified = now();
				n.children.put(s, c);
			} else if (!c.dir) {
				throw new Refusal(403, s + " is a file");
			}
			n = c;
		}
		return n;
	}

	static long sizeOf(Node n) {
		if (!n.dir)
			return n.size;
		long t = 0;
		for (Node c : n.children.values())
			t += sizeOf(c);
		return t;
	}

	// ---------------------------------------------------------------- users

	/**
	 * A token for a user whose password matches md5passwd: the lowercase MD5 hex the app keeps
	 * after an interactive login, the plain password it keeps after an auto-login, or the MD5 of
	 * that MD5 (the file screen hashes it once more). Null when refused.
	 */
	public synchronized String authorize(String uid, String md5passwd) {
		Store.User u = store.user(uid == null ? "" : uid.trim());
		if (u == null || md5passwd == null)
			return null;
		String pw;
		synchronized (store) {
			pw = u.password;
		}
		String given = md5passwd.trim();
		String md5 = Store.md5Hex(pw.trim());
		if (!given.equalsIgnoreCase(md5) && !given.equals(pw) && !given.equalsIgnoreCase(Store.md5Hex(md5)))
			return null;
		byte[] b = new byte[16];
		random.nextBytes(b);
		String token = hex(b);
		tokens.put(token, u.loginID);
		return token;
	}

	/** The login ID a disk token was issued to, or null. */
	public synchronized String owner(String token) {
		return token == null ? null : tokens.get(token.trim());
	}

	public synchronized long usage(String user) {
		return sizeOf(root(user));
	}

	public long quota() {
		return quota;
	}

	// ---------------------------------------------------------------- listing and file operations

	JSONObject entry(String path, Node n) {
		JSONObject o = new JSONObject(true);
		o.put("nodetype", n.dir ? "DIR" : "FILE");
		o.put("path", path);
		o.put("rev", n.rev);
		o.put("modified", n.modified);
		o.put("size", n.dir ? 0 : n.size);
		return o;
	}

	/** A folder with its contents, or a file's own entry; 404 when absent. */
	public synchronized JSONObject metadata(String user, String path) throws Refusal {
		Node n = lookup(user, path);
		if (n == null)
			throw new Refusal(404, "no such file or folder: " + path);
		String p = join(segments(path));
		JSONObject o = entry(p, n);
		o.put("is_dir", n.dir ? "True" : "False");
		if (n.dir) {
			JSONArray contents = new JSONArray();
			for (Map.Entry<String, Node> e : n.children.entrySet())
				contents.add(entry(p + "/" + e.getKey(), e.getValue()));
			o.put("contents", contents);
		}
		return o;
	}

	/** Creates a folder and its parents (an existing folder is fine). */
	public synchronized Node mkdir(String user, String path) throws Refusal {
		List<String> segs = segments(path);
		if (segs.isEmpty())
			return root(user);
		Node dir = parent(user, segs, true);
		String name = segs.get(segs.size() - 1);
		Node n = dir.children.get(name);
		if (n != null) {
			if (!n.dir)
				throw new Refusal(403, "a file has that name: " + path);
			return n;
		}
		n = new Node(true);
		n.rev = nextRev();
		n.modified = now();
		dir.children.put(name, n);
		dir.rev = nextRev();
		return n;
	}

	/** Moves or renames src to the full path dst (whose folder must exist). */
	public synchronized void rename(String user, String src, String dst) throws Refusal {
		List<String> s = segments(src), d = segments(dst);
		if (s.isEmpty() || d.isEmpty())
			throw new Refusal(403, "the root can't be moved");
		if (d.size() > s.size() && d.subList(0, s.size()).equals(s))
			throw new Refusal(403, "a folder can't move into itself");
		Node from = parent(user, s, false);
		Node n = from.children.get(s.get(s.size() - 1));
		if (n == null)
			throw new Refusal(404, "no such file or folder: " + src);
		Node to = parent(user, d, false);
		String name = d.get(d.size() - 1);
		if (s.equals(d))
			return;
		if (to.children.containsKey(name))
			throw new Refusal(403, "already exists: " + dst);
		from.children.remove(s.get(s.size() - 1));
		to.children.put(name, n);
		n.rev = nextRev();
		n.modified = now();
		from.rev = to.rev = nextRev();
	}

	/** Deletes the named entries of a folder; 404 when none of them exists. */
	public synchronized void delete(String user, String dirname, String[] names) throws Refusal {
		Node dir = lookup(user, dirname);
		if (dir == null || !dir.dir)
			throw new Refusal(404, "no such folder: " + dirname);
		int removed = 0;
		for (String name : names)
			if (!name.isEmpty() && dir.children.remove(name) != null)
				removed++;
		if (removed == 0)
			throw new Refusal(404, "nothing to delete");
		dir.rev = nextRev();
	}

	/** Shares the named entries of a folder; returns the share link. */
	public synchronized String share(String user, String dirname, String[] names) throws Refusal {
		Node dir = lookup(user, dirname);
		if (dir == null || !dir.dir)
			throw new Refusal(404, "no such folder: " + dirname);
		Share sh = new Share();
		for (String name : names)
			if (dir.children.containsKey(name))
				sh.names.add(name);
		if (sh.names.isEmpty())
			throw new Refusal(404, "nothing to share");
		byte[] b = new byte[6];
		random.nextBytes(b);
		sh.code = hex(b);
		sh.owner = user;
		sh.dirname = join(segments(dirname));
		shares.put(sh.code, sh);
		return shareBase + sh.code;
	}

	public synchronized Share share(String code) {
		return shares.get(code);
	}

	/** The bytes of a file. */
	public synchronized byte[] read(String user, String path) throws Refusal {
		Node n = lookup(user, path);
		if (n == null)
			throw new Refusal(404, "no such file: " + path);
		if (n.dir)
			throw new Refusal(403, "a folder: " + path);
		ByteArrayOutputStream out = new ByteArrayOutputStream((int) n.size);
		for (String id : n.blocks) {
			byte[] b = blocks.get(id);
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}

	/** Writes a file of the given blocks at path, creating its folders, replacing a file there. */
	synchronized Node put(String user, String path, List<String> ids, long size) throws Refusal {
		List<String> segs = segments(path);
		if (segs.isEmpty())
			throw new Refusal(400, "no file name");
		Node dir = parent(user, segs, true);
		String name = segs.get(segs.size() - 1);
		Node old = dir.children.get(name);
		if (old != null && old.dir)
			throw new Refusal(403, "a folder has that name: " + path);
		if (usage(user) - (old == null ? 0 : old.size) + size > quota)
			throw new Refusal(403, "over quota");
		Node n = new Node(false);
		n.blocks = new ArrayList<String>(ids);
		n.size = size;
		n.rev = nextRev();
		n.modified = now();
		dir.children.put(name, n);
		dir.rev = nextRev();
		filesByHash.put(hex(fileHash(ids)), new ArrayList<String>(ids));
		return n;
	}

	/** SHA-1 over the blocks' SHA-1s. */
	byte[] fileHash(List<String> ids) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String id : ids) {
			byte[] b = blocks.get(id);
			out.write(sha1(b, 0, b.length), 0, 20);
		}
		byte[] all = out.toByteArray();
		return sha1(all, 0, all.length);
	}

	// ---------------------------------------------------------------- uploads

	/** Stores data cut into 512 KiB blocks (a known block keeps its id); returns the ids. */
	synchronized List<String> storeBlocks(byte[] data) {
		List<String> ids = new ArrayList<String>();
		for (int off = 0; off < data.length; off += BLOCK) {
			int len = Math.min(BLOCK, data.length - off);
			String sha = hex(sha1(data, off, len));
			String id = blockBySha.get(sha);
			if (id == null) {
				byte[] b = new byte[16];
				random.nextBytes(b);
				id = hex(b);
				blocks.put(id, Arrays.copyOfRange(data, off, off + len));
				blockBySha.put(sha, id);
			}
			ids.add(id);
		}
		return ids;
	}

	byte[] record(String shaHex, String id) {
		ByteBuffer r = ByteBuffer.allocate(RECORD);
		r.put(unhex(shaHex));
		r.put(unhex(id));
		r.putInt(blocks.get(id).length);
		return r.array();
	}

	/** Stores a file whose whole-file hash is already known; false when it isn't. */
	public synchronized boolean putByHash(String user, String path, byte[] hash) throws Refusal {
		List<String> ids = filesByHash.get(hex(hash));
		if (ids == null)
			return false;
		long size = 0;
		for (String id : ids) {
			byte[] b = blocks.get(id);
			if (b == null)
				return false;
			size += b.length;
		}
		put(user, path, ids, size);
		return true;
	}

	/** The records of the blocks held, of the 20-byte SHA-1s given back to back. */
	public synchronized byte[] queryBlocks(byte[] shas) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off + 20 <= shas.length; off += 20) {
			String sha = hex(Arrays.copyOfRange(shas, off, off + 20));
			String id = blockBySha.get(sha);
			if (id != null)
				out.write(record(sha, id), 0, RECORD);
		}
		return out.toByteArray();
	}

	/** Stores the blocks sent back to back (512 KiB each, the last may be shorter). */
	public synchronized byte[] uploadBlocks(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<String> ids = storeBlocks(data);
		for (String id : ids) {
			byte[] b = blocks.get(id);
			out.write(record(hex(sha1(b, 0, b.length)), id), 0, RECORD);
		}
		return out.toByteArray();
	}

	/**
	 * Makes the file at path from its blocks (20-byte SHA-1 + 16-byte id each). Returns null
	 * when done, or the records of the blocks the server lacks.
	 */
	public synchronized byte[] putBlocks(String user, String path, long size, byte[] list) throws Refusal {
		if (list.length % 36 != 0)
			throw new Refusal(400, "block list length " + list.length);
		List<String> ids = new ArrayList<String>();
		ByteArrayOutputStream missing = new ByteArrayOutputStream();
		long total = 0;
		for (int off = 0; off < list.length; off += 36) {
			String sha = hex(Arrays.copyOfRange(list, off, off + 20));
			String id = hex(Arrays.copyOfRange(list, off + 20, off + 36));
			byte[] b = blocks.get(id);
			if (b == null || !sha.equals(hex(sha1(b, 0, b.length)))) {
				ByteBuffer r = ByteBuffer.allocate(RECORD);
				r.put(unhex(sha)).put(unhex(id)).putInt(0);
				missing.write(r.array(), 0, RECORD);
				continue;
			}
			ids.add(id);
			total += b.length;
		}
		if (missing.size() > 0)
			return missing.toByteArray();
		if (total != size)
			throw new Refusal(400, "size " + size + " but the blocks hold " + total);
		put(user, path, ids, size);
		return null;
	}
}
