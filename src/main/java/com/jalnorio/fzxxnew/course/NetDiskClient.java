/*
 * Client for a cloud file service. Each public call builds a request through the shared
 * CloudRequestBuilder, sends it on a fresh HttpClient with 20-second connect and read timeouts,
 * and checks the status. An unexpected status becomes a RuntimeException carrying the code, and
 * every throwable leaves through sneakyThrow unchanged, so callers can see undeclared IOExceptions
 * and JSONExceptions. Listing calls parse JSON metadata into NetFileItem objects, and authenticate
 * stores the returned token in the builder.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;

import com.jalnorio.CloudRequestBuilder;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.domain.NetFileItem;

import java.io.File;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetDiskClient {

	private CloudRequestBuilder api;
	private Context context;

	public NetDiskClient(CloudRequestBuilder api, Context context) {
		this.api = api;
		this.context = context;
	}

	/**
	 * An entry counts as deleted when nodetype is DELETEDFILE or DELETEDDIR in any letter case,
	 * and as a directory when nodetype contains "DIR" in upper case, so a deleted directory is
	 * both. A missing modified becomes 0, a missing size leaves size as NetFileItem sets it, and a
	 * missing path, nodetype or rev throws JSONException.
	 */
	private void parseEntry(List dst, JSONObject obj, boolean returnDeleteItems) throws JSONException {
		NetFileItem item = new NetFileItem();

		String nodeType = obj.getString("nodetype");
		if (nodeType.equalsIgnoreCase("DELETEDFILE") || nodeType.equalsIgnoreCase("DELETEDDIR"))
			item.deleted = true;
		else
			item.deleted = false;

		item.path = obj.getString("path");
		if (nodeType.contains("DIR"))
			item.isDir = true;
		else
			item.isDir = false;

		if (obj.has("modified"))
			item.modify = obj.getLong("modified");
		else
			item.modify = 0;

		if (obj.has("size"))
			item.size = obj.getLong("size");

		item.rev = obj.getString("rev");

		// With returnDeleteItems, only directories and deleted files are kept. Otherwise each
		// directory is inserted at the front, so contents [f1, d1, d2] end up as [d2, d1, f1].
		if (returnDeleteItems) {
			if (item.isDir || (!item.isDir && item.deleted))
				dst.add(item);
		} else {
			if (item.isDir)
				dst.add(0, item);
			else
				dst.add(item);
		}
	}

	public CloudRequestBuilder getApi() {
		return api;
	}

	public NetFileItem makeDirectory(String URL) {
		try {
			HttpClient client = this.newHttpClient();
			// On 200, the returned item is built locally from the requested path, with an empty
			// rev and a zero modify time; the response body is not read.
			HttpResponse res = client.execute(api.createFolderRequest(URL));
			int resCode = res.getStatusLine().getStatusCode();
			if (resCode == 200) { // OK
				NetFileItem ret = new NetFileItem();
				ret.deleted = false;
				ret.path = URL;
				ret.isDir = true;
				ret.rev = "";
				ret.modify = 0;
				return ret;
			} else {
				throw new RuntimeException("服务器错误" + resCode);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

	}

	public HttpResponse openDownload(NetFileItem item) {
		try {
			// The local copy lives under storePath/download/<first site code>/<user id>/ with the
			// remote file's name.
			String path = CrashApplication.storePath + "download/" + AppSession.currentUser.sites[0].siteCode + "/"
					+ AppSession.currentUser.userId + "/";
			String downloadFile = path + new File(item.path).getName();
			File dlf = new File(downloadFile);
			long seekFrom = 0;

			// The resume offset is the length of the local file if it exists, else the length of
			// the same name with ".td"; for size 1000 and a 400-byte .td file, the request starts
			// at 400.
			if (dlf.exists() && dlf.isFile()) {
				seekFrom = dlf.length();
			} else {
				dlf = new File(dlf.getAbsolutePath() + ".td");
				if (dlf.exists() && dlf.isFile()) {
					seekFrom = dlf.length();
				} else {
					seekFrom = 0;
				}
			}

			// An offset at or past the remote size means nothing is left to fetch, so the local
			// file is deleted and the download restarts from 0.
			if (seekFrom >= item.size) {
				dlf.delete();
				seekFrom = 0;
			}

			HttpClient client = this.newHttpClient();
			HttpResponse res = client.execute(api.downloadRequest(item.path, seekFrom, item.size));
			// The caller owns the returned response and must read or release its entity.
			return res;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public void moveItem(NetFileItem item, String newName) {
		try {
			HttpClient client = this.newHttpClient();
			HttpResponse res = client.execute(api.renameRequest(item.path, newName));
			int resCode = res.getStatusLine().getStatusCode();
			if (resCode != 200) {
				throw new RuntimeException("服务器错误" + resCode);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public void uploadFiles(String dirPath, String[] fileArray) {
		try {
			HttpClient client = this.newHttpClient();
			// Sends the builder's delete request for fileArray under dirPath, then consumes the
			// body so the connection can be released.
			HttpResponse res = client.execute(api.deleteRequest(dirPath, fileArray));
			int resCode = res.getStatusLine().getStatusCode();
			if (resCode != 200) {
				throw new RuntimeException("服务器错误" + resCode);
			}
			res.getEntity().consumeContent();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public void listFiles(List dst, String src) {

		try {
			HttpClient client = this.newHttpClient();
			HttpResponse res = client.execute(api.metadataRequest(src));
			int resCode = res.getStatusLine().getStatusCode();
			String result;

			if (resCode != 200) { // OK
				throw new RuntimeException("服务器错误" + resCode);
			}

			result = EntityUtils.toString(res.getEntity());
			// dst is cleared only after a 200 response, so a failed HTTP request leaves the
			// caller's list untouched; a path that is not a directory yields a one-item list.
			dst.clear();

			JSONObject jsonObj = new JSONObject(result);
			String isDirStr = jsonObj.getString("is_dir");
			if (isDirStr.equalsIgnoreCase("True")) {
				JSONArray arr = jsonObj.getJSONArray("contents");
				for (int i = 0; i < arr.length(); ++i) {
					JSONObject files = arr.getJSONObject(i);
					parseEntry(dst, files, false);
				}
			} else {
				parseEntry(dst, jsonObj, false);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

	}

	public String uploadFilesForResult(String dirPath, String[] fileArray) {
		try {
			HttpClient client = this.newHttpClient();
			// Sends a share request for fileArray under dirPath and returns the raw response body
			// as text.
			HttpResponse res = client.execute(api.createShareRequest(dirPath, fileArray));
			int resCode = res.getStatusLine().getStatusCode();
			if (resCode != 200) {
				throw new RuntimeException("服务器错误" + resCode);
			}
			return EntityUtils.toString(res.getEntity());
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public HttpClient newHttpClient() {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
		return client;
	}

	public void listDirectories(List dst, String src) {

		try {
			HttpClient client = newHttpClient();
			HttpResponse res = client.execute(api.metadataRequest(src));
			int resCode = res.getStatusLine().getStatusCode();
			String result;
			if (resCode != 200) { // OK
				throw new RuntimeException("服务器错误" + resCode);
			}

			result = EntityUtils.toString(res.getEntity());
			dst.clear();

			JSONObject jsonObj = new JSONObject(result);
			String isDirStr = jsonObj.getString("is_dir");
			if (isDirStr.equalsIgnoreCase("True")) {
				JSONArray arr = jsonObj.getJSONArray("contents");
				for (int i = 0; i < arr.length(); ++i) {
					JSONObject files = arr.getJSONObject(i);

					String nodeType = files.getString("nodetype");
					// Deleted nodes and any node whose nodetype lacks "DIR" are skipped, and the
					// rest are appended in server order, whereas listFiles puts directories first.
					if (nodeType.equalsIgnoreCase("DELETEDFILE")
							|| nodeType.equalsIgnoreCase("DELETEDDIR")) {
						continue;
					} else if (nodeType.contains("DIR") == false) {
						continue;
					}

					NetFileItem item = new NetFileItem();
					item.deleted = false;
					item.path = files.getString("path");
					item.isDir = true;

					if (files.has("modified"))
						item.modify = files.getLong("modified");
					else
						item.modify = 0;

					if (files.has("size"))
						item.size = files.getLong("size");

					item.rev = files.getString("rev");

					dst.add(item);
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

	}

	public boolean authenticate() {
		try {
			HttpClient client = this.newHttpClient();
			boolean ret = false;
			HttpResponse res = client.execute(api.authorizeRequest());
			String result;

			int resCode = res.getStatusLine().getStatusCode();
			// A 200 stores the token and returns true, a 401 returns false without touching the
			// token, and any other status throws.
			if (resCode == 200) { // OK
				result = EntityUtils.toString(res.getEntity());
				JSONObject jsonObj = new JSONObject(result);
				String token = jsonObj.getString("token");
				api.setToken(token);
				ret = true;
			} else if (resCode == 401) { // Unauthorized
				ret = false;
			} else {
				throw new RuntimeException("服务器错误" + resCode);
			}

			return ret;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public String getAccountInfo() {
		try {
			HttpClient client = this.newHttpClient();
			HttpResponse res = client.execute(api.userInfoRequest());
			int resCode = res.getStatusLine().getStatusCode();
			if (resCode == 200) { // OK
				return EntityUtils.toString(res.getEntity());
			} else {
				throw new RuntimeException("服务器错误" + resCode);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

	}

	// Rethrows any throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable propagates as it is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(e), so the
		// compiler treats that path as ending.
		throw (T) thrown;
	}

}
