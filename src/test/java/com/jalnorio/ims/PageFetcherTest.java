/*
 * Starts the app's local web server over the external storage root, writes a UTF-8 XML page and a
 * GB2312 HTML page under ServerUrls.extraUrl's html folder, and checks that PageFetcher reads each
 * back decoded, with its line breaks removed; a missing page must give "" from fetchTextOrEmpty
 * and an IOException from fetchTextStrict.
 */
package com.jalnorio.ims;

import static org.junit.Assert.*;
import static support.AppRun.*;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jalnorio.WebServerManager;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.course.NginxManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pages of the local web server, read the way the players read them. */
@RunWith(RobolectricTestRunner.class)
public class PageFetcherTest {

	/** Starts the local server on this run's storage root, as the splash screen has NginxManager do. */
	static String startLocalServer() {
		// A positive port means a server is already running, for instance one an earlier test
		// started; it is stopped so the new one serves this run's storage root.
		if (WebServerManager.getNginxPort() > 0)
			WebServerManager.stopServer();
		NginxManager nginx = new NginxManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
		nginx.putPrefString("path", Environment.getExternalStorageDirectory().getAbsolutePath());
		nginx.startNginx(false);
		// The port becomes positive once the server is up, and the base URL is built from it.
		until("the local server's port", 10, () -> WebServerManager.getNginxPort() > 0);
		return "http://127.0.0.1:" + WebServerManager.getNginxPort() + "/";
	}

	static void write(String path, String text, String charset) throws IOException {
		// Pages go under extraUrl's html folder, which the test reads back at the server's root,
		// so "pf/media.xml" here is base + "pf/media.xml".
		File f = new File(ServerUrls.extraUrl + "/html/" + path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(Charset.forName(charset)));
	}

	@Test
	public void filesUnderTheHtmlFolderAreReadInTheirCharset() throws Exception {
		String base = startLocalServer();
		write("pf/media.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<media>\n<title>第一章 学习方法</title>\n</media>\n", "UTF-8");
		write("pf/old.htm", "<html>\r\n<body>旧课件：第二章</body>\r\n</html>", "GB2312");

		// The expected texts have the \n and \r\n breaks removed, and the query string does not
		// change which file is served.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><media><title>第一章 学习方法</title></media>",
				PageFetcher.fetchTextStrict(base + "pf/media.xml?scoid=1"));
		assertEquals("<html><body>旧课件：第二章</body></html>", PageFetcher.fetchTextOrEmpty(base + "pf/old.htm"));

		assertEquals("", PageFetcher.fetchTextOrEmpty(base + "pf/missing.xml"));
		try {
			PageFetcher.fetchTextStrict(base + "pf/missing.xml");
			fail("a missing page");
		} catch (IOException expected) {
		}
	}
}
