/*
 * Builds Apache HttpClient request objects for a cloud-storage HTTP API rooted at baseUrl, and
 * never executes them. Credentials and site code feed only the authorize query. Most other
 * builders copy the token field into a "token" header when the request is built, so setToken has
 * to run before them for that header to carry a value. Path and name arguments are URL-encoded as
 * UTF-8 before they go into a query string.
 */
package com.jalnorio;

import android.util.Base64;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.SegmentedInputStream;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;

public class CloudRequestBuilder {
	/**
	 * Read by each builder that sets the "token" header at the moment it builds, so a request
	 * built earlier keeps the token that was current then.
	 */
	private String token;
	private String userId;
	private String md5Password;
	private String siteCode;

	private String baseUrl;

	public CloudRequestBuilder(String api, String siteCode, String userId, String md5Password) {
		this.baseUrl = api;
		this.siteCode = siteCode;
		this.userId = userId;
		this.md5Password = md5Password;
	}

	/**
	 * Joins with "/" and adds no leading or trailing slash: {"a","b","c"} gives "a/b/c" and {"a"}
	 * gives "a". An empty array throws ArrayIndexOutOfBoundsException on paths[0].
	 */
	private String joinPaths(String[] paths) {
		String res = paths[0];
		for (int i = 1; i < paths.length; i++) {
			res += "/" + paths[i];
		}
		return res;
	}

	/**
	 * Uses form encoding, so a space becomes "+" and "/" becomes "%2F". If the charset lookup
	 * failed, the input would be returned unencoded.
	 */
	private String urlEncode(String s) {
		try {
			s = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	public HttpUriRequest userInfoRequest() {
		HttpGet req = new HttpGet(baseUrl + "/userinfo");
		req.setHeader("token", token);

		AppLog.verbose("_request", req.getURI().toString());

		return req;
	}

	public HttpUriRequest blockUploadRequest(SegmentedInputStream inputStream) {
		HttpPost req = new HttpPost(baseUrl + "/blockuploads");

		// The declared length is taken from totalLength, so it must match the number of bytes the
		// stream will actually yield. The body is streamed, not buffered.
		req.setEntity(new InputStreamEntity(inputStream, inputStream.totalLength));

		return req;
	}

	public HttpUriRequest downloadRequest(String uri, long from, long size) {
		HttpGet req = new HttpGet(baseUrl + "/download?path=" + this.urlEncode(uri));
		req.setHeader("token", token);
		// The range is inclusive at both ends: from 0 and size 1024 give "bytes=0-1023".
		req.addHeader("Range", "bytes=" + from + "-" + (size - 1));

		return req;
	}

	public HttpUriRequest uploadBlocksRequest(String path, long size, byte[] data) {
		HttpPost req = new HttpPost(baseUrl + "/uploadwithblocks?path=" + this.urlEncode(path) + "&size=" + size);
		req.setEntity(new ByteArrayEntity(data));
		req.setHeader("token", token);
		return req;
	}

	/**
	 * Base64.DEFAULT appends a newline, which URL encoding turns into "%0A" at the end of the hash
	 * value.
	 */
	public HttpUriRequest uploadHashRequest(String path, byte[] hash) {
		HttpPost req = new HttpPost(baseUrl + "/uploadwithhash?path=" + this.urlEncode(path) + "&hash="
				+ this.urlEncode(new String(Base64.encode(hash,Base64.DEFAULT))));

		req.setHeader("token", token);
		return req;
	}

	public HttpUriRequest deleteRequest(String dirname, String[] basenames) {
		// All basenames travel in one parameter: {"a.txt","b.txt"} is joined to "a.txt/b.txt" and
		// sent as "a.txt%2Fb.txt".
		HttpPost req = new HttpPost(baseUrl + "/fileops/delete" + "?dirname=" + this.urlEncode(dirname) + "&basenames="
				+ this.urlEncode(joinPaths(basenames)));
		req.setHeader("token", token);

		return req;
	}

	public HttpUriRequest queryBlocksRequest(byte[] hash) {
		HttpPost req = new HttpPost(baseUrl + "/queryblocks");
		req.setEntity(new ByteArrayEntity(hash));
		return req;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Affects only authorizeRequest calls made afterwards, and leaves the token as it was.
	 */
	public void setCredentials(String userId, String md5Password) {
		this.userId = userId;
		this.md5Password = md5Password;
	}

	public HttpUriRequest authorizeRequest() {// 鉴权

		// Builds its query from userId, md5Password and siteCode and sets no token header, so it
		// can be built before setToken has run.
		HttpGet req = new HttpGet(baseUrl + "/authorize?uid=" + this.urlEncode(userId) + "&md5passwd=" + md5Password
				+ "&sitecode=" + this.urlEncode(siteCode));

		// the query carries the password hash, so only the endpoint is logged
		AppLog.verbose("_request", baseUrl + "/authorize");

		return req;
	}

	public HttpUriRequest metadataRequest(String uri) {
		HttpGet req = new HttpGet(baseUrl + "/metadata?path=" + this.urlEncode(uri));
		req.setHeader("token", token);

		return req;
	}

	public HttpUriRequest renameRequest(String src, String dst) {
		HttpPost req = new HttpPost(baseUrl + "/fileops/rename" + "?src=" + this.urlEncode(src) + "&dst="
				+ this.urlEncode(dst));
		req.setHeader("token", token);

		return req;
	}

	public HttpUriRequest createShareRequest(String dirname, String[] basenames) {
		HttpPost req = new HttpPost(baseUrl + "/shares/create" + "?dirname=" + this.urlEncode(dirname) + "&basenames="
				+ this.urlEncode(joinPaths(basenames)));
		req.setHeader("token", token);

		return req;
	}

	public HttpUriRequest createFolderRequest(String path) {
		HttpPost req = new HttpPost(baseUrl + "/fileops/create_folder?path=" + this.urlEncode(path));
		req.setHeader("token", token);

		return req;
	}

}
