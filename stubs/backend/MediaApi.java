/*
 * Replacement backend server (stands in for the app's remote servers): the downloads — uploaded
 * and default avatars, course packages, course covers and course files, APKs.
 *
 * Course package format (agreed with the local-server stand-in, stubs/com/jalnorio/localserver/
 * LocalWebServer): the file at a course's downloadURL_android, "<packageBase><name>.wat", is a zip
 * archive of the course folder stubs/backend/course/<name>/, entry names relative to that folder
 * (imsmanifest.xml, index.htm, navigate/scormconfig.xml, <sco>/media.xml, ...). It is served with
 * Content-Length and honours Range (resume). "<name>.jpg" beside it is the course cover, and
 * "<name>/<path>" serves one file of the course folder. A packaged course's chapter packages (the
 * "<name>.wat" its paths.xml names) and its shared model package ("<prefix>_model.wat"), each listed in
 * the course's chapterPackages, are served the same way.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class MediaApi implements Backend.Api {

	static final String PHOTOS = "/fzxxzx/upload/photo/";
	static final String COURSES = "/wat/courses/";

	private Store store;
	private final Map<String, byte[]> packages = new HashMap<String, byte[]>();

	@Override
	public void register(Backend.Routes r, Store store) {
		this.store = store;
		r.under(PHOTOS, this::photo);
		r.on("/learning/resbase/public/image/avatar/default/user_pic_middle.jpg",
				c -> c.bytes("image/jpeg", picture("default-avatar", 96, 96)));
		r.under(COURSES, this::course);
		r.under("/projects/android/", this::apk);
		r.on("/cms/res_base/software_example/default/download/EpubReader.apk", this::apk);
	}

	static String mimeOf(String name) {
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
		if (n.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		if (n.endsWith(".wat") || n.endsWith(".zip"))
			return "application/zip";
		return "application/octet-stream";
	}

	/** A plain picture of one colour (chosen from the key) with a lighter disc, as JPEG. */
	static byte[] picture(String key, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		float hue = (key.hashCode() & 0xffff) / 65536f;
		g.setColor(Color.getHSBColor(hue, 0.55f, 0.75f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.getHSBColor(hue, 0.25f, 0.95f));
		int d = Math.min(w, h) / 2;
		g.fillOval((w - d) / 2, (h - d) / 2, d, d);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** Uploaded photos, and a plain picture for a seeded user's photo URL. */
	void photo(Call c) throws Exception {
		String name = c.path.substring(PHOTOS.length());
		Store.Photo p = store.photo(name);
		if (p != null) {
			c.bytes(p.contentType, p.data);
			return;
		}
		String url = store.url("photoBase") + name;
		for (Store.User u : store.users()) {
			if (url.equals(u.photo)) {
				c.bytes("image/jpeg", picture(u.loginID, 96, 96));
				return;
			}
		}
		c.notFound();
	}

	static File courseDir(String name) {
		return new File(Backend.home(), "course/" + name);
	}

	/** <name>.wat (package), <name>.jpg (cover), <name>/<path> (one course file). */
	void course(Call c) throws Exception {
		String rest = c.path.substring(COURSES.length());
		if (rest.contains("..") || rest.isEmpty()) {
			c.notFound();
			return;
		}
		int slash = rest.indexOf('/');
		if (slash < 0) {
			int dot = rest.lastIndexOf('.');
			String name = dot > 0 ? rest.substring(0, dot) : rest;
			String ext = dot > 0 ? rest.substring(dot) : "";
			File dir = courseDir(name);
			if (!dir.isDirectory() || store.courseByPackage(name) == null) {
				c.notFound();
			} else if (ext.equals(".wat")) {
				c.bytes("application/zip", packageOf(name, dir));
			} else if (ext.equals(".jpg")) {
				File cover = new File(dir.getParentFile(), name + ".jpg");
				c.bytes("image/jpeg", cover.isFile() ? Files.readAllBytes(cover.toPath()) : picture(name, 260, 180));
			} else {
				c.notFound();
			}
			return;
		}
		File f = new File(courseDir(rest.substring(0, slash)), rest.substring(slash + 1));
		if (f.isFile())
			c.bytes(mimeOf(f.getName()), Files.readAllBytes(f.toPath()));
		else
			c.notFound();
	}

	/** The zip of a course folder, built once (same bytes every time, so a download can resume). */
	synchronized byte[] packageOf(String name, File dir) throws IOException {
		byte[] b = packages.get(name);
		if (b != null)
			return b;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		List<String> paths = new ArrayList<String>();
		list(dir, "", paths);
		Collections.sort(paths);
		for (String p : paths) {
			ZipEntry e = new ZipEntry(p);
			e.setTime(new File(dir, p).lastModified());
			zip.putNextEntry(e);
			zip.write(Files.readAllBytes(new File(dir, p).toPath()));
			zip.closeEntry();
		}
		zip.close();
		b = out.toByteArray();
		packages.put(name, b);
		return b;
	}

	static void list(File dir, String prefix, List<String> out) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				list(f, prefix + f.getName() + "/", out);
			else
				out.add(prefix + f.getName());
		}
	}

	/**
	 * An APK named by the version record's apkUrl, or the e-book reader. No real APK
	 * exists here: the file is a small archive that says so.
	 */
	void apk(Call c) throws Exception {
		String name = c.path.substring(c.path.lastIndexOf('/') + 1);
		String apkUrl = String.valueOf(store.app().get("apkUrl"));
		if (c.path.startsWith("/projects/android/") && !apkUrl.endsWith("/" + name)) {
			c.notFound();
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		ZipEntry e = new ZipEntry("README.txt");
		e.setTime(0);
		zip.putNextEntry(e);
		zip.write(("Placeholder for " + name + " served by the replacement backend.\n").getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		c.bytes(mimeOf(name), out.toByteArray());
	}
}
