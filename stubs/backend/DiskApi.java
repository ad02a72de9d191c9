/*
 * Replacement backend server (stands in for the app's remote servers): the cloud disk API under
 * /api (hosts clouddisk-api.example and netdisk.example) and the
 * share links it hands out (/share/<code>, host clouddisk.example). The data is in DiskStore.
 * Status codes carry meaning here, as com.jalnorio.CloudRequestBuilder / NetDiskClient /
 * FileUploadTask read them: 200 done, 401 bad credentials or token, 404 not found (for
 * uploadwithhash: "send the blocks"; for uploadwithblocks: the blocks the server lacks), other
 * codes errors. Requests marked "tok" carry the disk token in the header "token".
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskApi implements Backend.Api {

	static final String API = "/api/";
	static final String SHARES = "/share/";

	private DiskStore disk;

	@Override
	public void register(Backend.Routes r, Store store) {
		this.disk = DiskStore.of(store);
		r.on(API + "authorize", this::authorize);
		r.on(API + "userinfo", this::userInfo);
		r.on(API + "metadata", this::metadata);
		r.on(API + "download", this::download);
		r.on(API + "fileops/create_folder", this::createFolder);
		r.on(API + "fileops/rename", this::rename);
		r.on(API + "fileops/delete", this::delete);
		r.on(API + "shares/create", this::createShare);
		r.on(API + "uploadwithhash", this::uploadWithHash);
		r.on(API + "queryblocks", this::queryBlocks);
		r.on(API + "blockuploads", this::blockUploads);
		r.on(API + "uploadwithblocks", this::uploadWithBlocks);
		r.under(SHARES, this::shared);
	}

	/** The query string's fields (the disk's request bodies are binary, so only these count). */
	static Map<String, String> query(Call c) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		String raw = c.exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(Call.decode(pair.substring(0, eq)), Call.decode(pair.substring(eq + 1)));
				else if (!pair.isEmpty())
					q.put(Call.decode(pair), "");
			}
		return q;
	}

	static String q(Call c, String name) {
		String v = query(c).get(name);
		return v == null ? "" : v;
	}

	static void status(Call c, int code, String text) throws Exception {
		c.send(code, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** The owner of the request's token, or null after answering 401. */
	String user(Call c) throws Exception {
		String owner = disk.owner(c.exchange.getRequestHeaders().getFirst("token"));
		if (owner == null)
			status(c, 401, "invalid or missing token");
		return owner;
	}

	interface Op {
		void run(String user) throws Exception;
	}

	/** Runs an operation for the token's owner; a refusal becomes its status. */
	void withUser(Call c, Op op) throws Exception {
		String user = user(c);
		if (user == null)
			return;
		try {
			op.run(user);
		} catch (DiskStore.Refusal e) {
			status(c, e.status, e.getMessage());
		}
	}

	static String[] names(String joined) {
		return joined.split("/");
	}

	/** uid, md5passwd, sitecode → {token}; 401 for wrong credentials. */
	void authorize(Call c) throws Exception {
		String token = disk.authorize(q(c, "uid"), q(c, "md5passwd"));
		if (token == null) {
			status(c, 401, "wrong user id or password");
			return;
		}
		JSONObject o = new JSONObject();
		o.put("token", token);
		c.json(o);
	}

	/** {usage, quota} in bytes. */
	void userInfo(Call c) throws Exception {
		withUser(c, u -> {
			JSONObject o = new JSONObject(true);
			o.put("usage", disk.usage(u));
			o.put("quota", disk.quota());
			c.json(o);
		});
	}

	/** A folder listing, or a file's entry. */
	void metadata(Call c) throws Exception {
		withUser(c, u -> c.json(disk.metadata(u, q(c, "path"))));
	}

	/** The file's bytes (a Range header gets 206 and that part). */
	void download(Call c) throws Exception {
		withUser(c, u -> {
			String path = q(c, "path");
			byte[] data = disk.read(u, path);
			String name = path.substring(path.lastIndexOf('/') + 1);
			c.bytes(MediaApi.mimeOf(name), data);
		});
	}

	void createFolder(Call c) throws Exception {
		withUser(c, u -> {
			disk.mkdir(u, q(c, "path"));
			c.json(disk.metadata(u, q(c, "path")));
		});
	}

	void rename(Call c) throws Exception {
		withUser(c, u -> {
			disk.rename(u, q(c, "src"), q(c, "dst"));
			c.json(disk.metadata(u, q(c, "dst")));
		});
	}

	void delete(Call c) throws Exception {
		withUser(c, u -> {
			disk.delete(u, q(c, "dirname"), names(q(c, "basenames")));
			c.json(AccountApi.ok(true));
		});
	}

	/** The share link, as plain text (the app shows the body as it is). */
	void createShare(Call c) throws Exception {
		withUser(c, u -> c.text(disk.share(u, q(c, "dirname"), names(q(c, "basenames")))));
	}

	/** 200 when the whole-file hash is known (the file is made from it), else 404. */
	void uploadWithHash(Call c) throws Exception {
		withUser(c, u -> {
			byte[] hash;
			try {
				hash = Base64.getMimeDecoder().decode(q(c, "hash").trim().replace(' ', '+'));
			} catch (IllegalArgumentException e) {
				hash = new byte[0];
			}
			if (hash.length != 20) {
				status(c, 400, "hash must be the Base64 of 20 bytes");
				return;
			}
			if (disk.putByHash(u, q(c, "path"), hash))
				c.json(AccountApi.ok(true));
			else
				status(c, 404, "unknown hash, send the blocks");
		});
	}

	/** 40-byte records of the blocks held; no token is needed. */
	void queryBlocks(Call c) throws Exception {
		c.send(200, "application/octet-stream", disk.queryBlocks(c.body));
	}

	/** Stores the blocks; 40-byte records in upload order; no token is needed. */
	void blockUploads(Call c) throws Exception {
		c.send(200, "application/octet-stream", disk.uploadBlocks(c.body));
	}

	/** 200 when the file is made; 404 with the records of the blocks the server lacks. */
	void uploadWithBlocks(Call c) throws Exception {
		withUser(c, u -> {
			long size;
			try {
				size = Long.parseLong(q(c, "size").trim());
			} catch (NumberFormatException e) {
				status(c, 400, "bad size");
				return;
			}
			byte[] missing = disk.putBlocks(u, q(c, "path"), size, c.body);
			if (missing == null)
				c.json(AccountApi.ok(true));
			else
				c.send(404, "application/octet-stream", missing);
		});
	}

	/** A share link: /share/<code> lists the shared entries, /share/<code>/<name> downloads one. */
	void shared(Call c) throws Exception {
		String rest = c.path.substring(SHARES.length());
		int slash = rest.indexOf('/');
		String code = slash < 0 ? rest : rest.substring(0, slash);
		DiskStore.Share sh = disk.share(code);
		if (sh == null) {
			c.notFound();
			return;
		}
		try {
			if (slash >= 0) {
				String name = rest.substring(slash + 1);
				if (!sh.names.contains(name)) {
					c.notFound();
					return;
				}
				c.bytes(MediaApi.mimeOf(name), disk.read(sh.owner, sh.dirname + "/" + name));
				return;
			}
			StringBuilder body = new StringBuilder("<ul>");
			for (String name : sh.names) {
				DiskStore.Node n = disk.lookup(sh.owner, sh.dirname + "/" + name);
				if (n == null)
					continue;
				body.append("<li>");
				if (n.dir)
					body.append(MessageApi.escape(name)).append("/");
				else
					body.append("<a href=\"").append(code).append('/')
							.append(java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20")).append("\">")
							.append(MessageApi.escape(name)).append("</a> (").append(n.size).append(" B)");
				body.append("</li>");
			}
			body.append("</ul>");
			c.html(MessageApi.page("分享的文件", sh.owner, body.toString()));
		} catch (DiskStore.Refusal e) {
			status(c, e.status, e.getMessage());
		}
	}
}
