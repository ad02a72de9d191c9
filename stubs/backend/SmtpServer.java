/*
 * Replacement backend server (stands in for the mail server the crash reporter sends to): a small
 * SMTP receiver. EHLO offers STARTTLS (certificate from the PKCS12 keystore smtp.p12 in the
 * backend folder, password "backend"; the app's JVM trusts it through
 * -Djavax.net.ssl.trustStore=stubs/backend/smtp-trust.p12) and, once TLS is on, AUTH PLAIN and
 * LOGIN, checked against the seed's mailAccounts. MAIL needs TLS and a login. Mails received are
 * kept in the store (Backend.mails()).
 */
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SmtpServer {

	/** One mail as received. */
	public static class Mail {
		public final String user, from;
		public final List<String> to;
		/** The message as sent after DATA (headers and body, dot-unstuffed, CRLF line ends). */
		public final byte[] raw;

		Mail(String user, String from, List<String> to, byte[] raw) {
			this.user = user;
			this.from = from;
			this.to = Collections.unmodifiableList(new ArrayList<String>(to));
			this.raw = raw;
		}

		private javax.mail.internet.MimeMessage parsed() throws Exception {
			return new javax.mail.internet.MimeMessage(
					javax.mail.Session.getInstance(new java.util.Properties()), new ByteArrayInputStream(raw));
		}

		/** The decoded Subject header. */
		public String subject() {
			try {
				return parsed().getSubject();
			} catch (Exception e) {
				return null;
			}
		}

		/** The decoded text body. */
		public String text() {
			try {
				Object content = parsed().getContent();
				if (content instanceof String)
					return (String) content;
				if (content instanceof InputStream)
					return new String(Call.readAll((InputStream) content), StandardCharsets.UTF_8);
				return String.valueOf(content);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public String toString() {
			return "Mail from " + from + " to " + to + " (" + raw.length + " bytes)";
		}
	}

	static final char[] KEY_PASSWORD = "backend".toCharArray();

	private final Store store;
	private final ServerSocket socket;
	private final SSLContext tls;
	private Thread acceptor;
	private volatile boolean stopped;

	SmtpServer(Store store, InetAddress bind, int port, File keystore) throws IOException {
		this.store = store;
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(keystore);
			try {
				ks.load(in, KEY_PASSWORD);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, KEY_PASSWORD);
			tls = SSLContext.getInstance("TLS", "SunJSSE");
			tls.init(kmf.getKeyManagers(), null, null);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("SMTP keystore " + keystore + ": " + e, e);
		}
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(bind, port), 20);
		socket = s;
	}

	int port() {
		return socket.getLocalPort();
	}

	void start() {
		acceptor = new Thread(() -> {
			while (!stopped) {
				try {
					Socket client = socket.accept();
					Thread t = new Thread(() -> session(client), "backend-smtp-session");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					if (stopped)
						return;
				}
			}
		}, "backend-smtp");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	void stop() {
		stopped = true;
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	/** Reads one CRLF- (or LF-) terminated line, without its end; null at end of stream. */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) >= 0) {
			if (ch == '\n')
				break;
			b.write(ch);
		}
		if (ch < 0 && b.size() == 0)
			return null;
		byte[] a = b.toByteArray();
		int len = a.length > 0 && a[a.length - 1] == '\r' ? a.length - 1 : a.length;
		return new String(a, 0, len, StandardCharsets.UTF_8);
	}

	static void reply(OutputStream out, String line) throws IOException {
		out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	private void session(Socket s) {
		try {
			s.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			boolean secure = false;
			String user = null, from = null;
			List<String> to = new ArrayList<String>();
			reply(out, "220 backend ESMTP ready");
			String line;
			while ((line = readLine(in)) != null) {
				String upper = line.toUpperCase();
				if (upper.startsWith("EHLO")) {
					out.write("250-backend\r\n".getBytes(StandardCharsets.US_ASCII));
					if (!secure)
						out.write("250-STARTTLS\r\n".getBytes(StandardCharsets.US_ASCII));
					else
						out.write("250-AUTH PLAIN LOGIN\r\n".getBytes(StandardCharsets.US_ASCII));
					reply(out, "250 8BITMIME");
				} else if (upper.startsWith("HELO")) {
					reply(out, "250 backend");
				} else if (upper.equals("STARTTLS")) {
					if (secure) {
						reply(out, "503 TLS already active");
						continue;
					}
					reply(out, "220 Ready to start TLS");
					SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s,
							s.getInetAddress().getHostAddress(), s.getPort(), true);
					ssl.setUseClientMode(false);
					ssl.startHandshake();
					s = ssl;
					in = new BufferedInputStream(ssl.getInputStream());
					out = ssl.getOutputStream();
					secure = true;
					// A new EHLO starts the session over.
					user = null;
					from = null;
					to.clear();
				} else if (upper.startsWith("AUTH")) {
					if (!secure) {
						reply(out, "530 Must issue a STARTTLS command first");
						continue;
					}
					user = authenticate(line, in, out);
				} else if (upper.startsWith("MAIL FROM:")) {
					if (!secure)
						reply(out, "530 Must issue a STARTTLS command first");
					else if (user == null)
						reply(out, "530 Authentication required");
					else {
						from = address(line.substring(10));
						to.clear();
						reply(out, "250 OK");
					}
				} else if (upper.startsWith("RCPT TO:")) {
					if (from == null)
						reply(out, "503 MAIL first");
					else {
						to.add(address(line.substring(8)));
						reply(out, "250 OK");
					}
				} else if (upper.equals("DATA")) {
					if (from == null || to.isEmpty()) {
						reply(out, "503 MAIL and RCPT first");
						continue;
					}
					reply(out, "354 End data with <CR><LF>.<CR><LF>");
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					String d;
					while ((d = readLine(in)) != null && !d.equals(".")) {
						if (d.startsWith("."))
							d = d.substring(1);
						data.write(d.getBytes(StandardCharsets.UTF_8));
						data.write('\r');
						data.write('\n');
					}
					store.addMail(new Mail(user, from, to, data.toByteArray()));
					from = null;
					to.clear();
					reply(out, "250 OK queued");
				} else if (upper.equals("RSET")) {
					from = null;
					to.clear();
					reply(out, "250 OK");
				} else if (upper.equals("NOOP")) {
					reply(out, "250 OK");
				} else if (upper.equals("QUIT")) {
					reply(out, "221 Bye");
					break;
				} else {
					reply(out, "502 Command not implemented");
				}
			}
		} catch (Exception ignored) {
		} finally {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	static String address(String arg) {
		String a = arg.trim();
		int lt = a.indexOf('<'), gt = a.indexOf('>');
		if (lt >= 0 && gt > lt)
			return a.substring(lt + 1, gt);
		int sp = a.indexOf(' ');
		return sp > 0 ? a.substring(0, sp) : a;
	}

	/** AUTH PLAIN [initial] or AUTH LOGIN; the user name when accepted, else null. */
	private String authenticate(String line, InputStream in, OutputStream out) throws IOException {
		String[] words = line.trim().split("\\s+");
		String mech = words.length > 1 ? words[1].toUpperCase() : "";
		String user, pass;
		try {
			if (mech.equals("PLAIN")) {
				String b64 = words.length > 2 ? words[2] : null;
				if (b64 == null) {
					reply(out, "334 ");
					b64 = readLine(in);
				}
				String[] f = new String(Base64.getDecoder().decode(b64.trim()), StandardCharsets.UTF_8).split("\u0000", -1);
				if (f.length != 3) {
					reply(out, "501 Malformed AUTH PLAIN");
					return null;
				}
				user = f[1];
				pass = f[2];
			} else if (mech.equals("LOGIN")) {
				String first = words.length > 2 ? words[2] : null;
				if (first == null) {
					reply(out, "334 " + Base64.getEncoder().encodeToString("Username:".getBytes(StandardCharsets.US_ASCII)));
					first = readLine(in);
				}
				user = new String(Base64.getDecoder().decode(first.trim()), StandardCharsets.UTF_8);
				reply(out, "334 " + Base64.getEncoder().encodeToString("Password:".getBytes(StandardCharsets.US_ASCII)));
				pass = new String(Base64.getDecoder().decode(readLine(in).trim()), StandardCharsets.UTF_8);
			} else {
				reply(out, "504 Unrecognized authentication type");
				return null;
			}
		} catch (IllegalArgumentException | NullPointerException e) {
			reply(out, "501 Malformed credentials");
			return null;
		}
		Store.MailAccount a = store.mailAccount(user);
		if (a == null || !a.password.equals(pass)) {
			reply(out, "535 Authentication credentials invalid");
			return null;
		}
		reply(out, "235 Authentication successful");
		return user;
	}
}
