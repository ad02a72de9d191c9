/*
 * Checks two jobs the application starts in the background. A crash log saved to ws/crash on
 * external storage must be mailed at the next start, seen when onCreate runs again, and the log
 * files removed afterwards. After login, a study time set with setReportStatus must reach the
 * backend's study-time records for student1. Both tests count the backend's mails or records first
 * and look only at those that come after.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AccountSupport.*;
import static support.AppRun.*;

import android.os.Environment;

import backend.Backend;
import backend.SmtpServer;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What the application sets up at the process start and after login. */
@RunWith(RobolectricTestRunner.class)
public class AppSetupJobTest {

	@Before
	public void start() {
		server();
	}

	@Test
	public void crashLogIsMailedAtTheNextStart() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
		// nanoTime makes the marker unique, so the mail found can only be the one carrying this
		// test's log.
		String marker = "拷贝文件出错 " + System.nanoTime();
		ErrorNotifier.getInstance().saveCrashExceptionLogFile(marker); // as SplashHandler what 18 does
		File crash = new File(Environment.getExternalStorageDirectory(), "ws/crash");
		File[] logs = crash.listFiles(); // this test's log (and any an earlier crash left)
		assertTrue(logs.length > 0);
		// Mails already in the backend are skipped, so a mail from another test cannot satisfy the
		// check.
		int before = Backend.mails().size();
		// the next process start: Android creates the application again
		((CrashApplication) RuntimeEnvironment.getApplication()).onCreate();
		// The lambda cannot assign a local variable, so it keeps the last body read in this array
		// for the failure message below.
		String[] body = new String[1];
		until("the crash mail", 30, () -> Backend.mails().stream().skip(before).anyMatch(m -> (body[0] = text(m)).contains(marker)));
		// The body must carry the recipient, the crash-log subject and the app version, and on
		// failure the assertion message shows the whole text.
		assertTrue(body[0], body[0].contains("dev1@mail.example") && body[0].contains("新泛在 崩溃日志") && body[0].contains("version: 1.0"));
		// threads an earlier test left running may crash meanwhile and write new logs: wait for these ones
		until("the log to go", 5, () -> java.util.Arrays.stream(logs).noneMatch(File::exists));
	}

	/** The subject and text of a mail the SMTP receiver got, as the mail reader shows them. */
	static String text(SmtpServer.Mail mail) {
		try {
			// Parses the raw bytes as a MIME message in a default Session, so the subject and
			// content are read decoded.
			MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mail.raw));
			return mail.to + " " + m.getSubject() + "\n" + m.getContent();
		} catch (Exception e) {
			// Parse errors become an AssertionError, so a bad mail fails the test instead of being
			// skipped.
			throw new AssertionError(e);
		}
	}

	@Test
	public void studyTimeIsReportedAfterLogin() {
		login("student1", "pass123"); // LoginActivity starts the reporting
		CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
		app.setReportStatus(95); // as a player does while a course plays
		// Records already stored are skipped, so only a report sent after this login can match.
		int before = Backend.store().studyTime().size();
		// CrashCheckTask sends the records 10 s after the start of the reporting
		until("the study-time report", 40, () -> Backend.store().studyTime().stream().skip(before).anyMatch(r -> {
			// A matching record has the user name under RecordInfo.LoggedInfo and the duration
			// "95" under RecordInfo.TimeCountInfo.
			com.alibaba.fastjson.JSONObject info = r.getJSONObject("RecordInfo");
			return "student1".equals(info.getJSONObject("LoggedInfo").getString("userName"))
					&& "95".equals(info.getJSONObject("TimeCountInfo").getString("timecountDuration"));
		}));
	}
}
