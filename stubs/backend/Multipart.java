/*
 * Replacement backend server (stands in for the app's remote servers): a small parser for
 * multipart/form-data request bodies as httpmime's MultipartEntity writes them (text parts with a
 * Content-Disposition name, file parts with a filename and a Content-Type).
 */
package backend;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Multipart {

	public static class Part {
		public String name;
		/** null for a text field. */
		public String fileName;
		public String contentType;
		public byte[] data;

		/** The part as text, in the charset its Content-Type names (UTF-8 otherwise). */
		public String text() {
			Charset cs = StandardCharsets.UTF_8;
			String cset = headerParam(contentType, "charset");
			if (cset != null) {
				try {
					cs = Charset.forName(cset);
				} catch (Exception ignored) {
				}
			}
			return new String(data, cs);
		}
	}

	/** Parses body by the boundary named in contentType. */
	public static List<Part> parse(String contentType, byte[] body) {
		List<Part> parts = new ArrayList<Part>();
		String boundary = headerParam(contentType, "boundary");
		if (boundary == null)
			return parts;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int after = pos + delim.length;
			// "--" after the delimiter closes the body.
			if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-')
				break;
			int headStart = skipLineEnd(body, after);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (headEnd < 0)
				break;
			int dataStart = headEnd + 4;
			int next = indexOf(body, delim, dataStart);
			if (next < 0)
				break;
			int dataEnd = next;
			// The CRLF before the delimiter belongs to it.
			if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n')
				dataEnd -= 2;
			Part p = new Part();
			// Header bytes are decoded as UTF-8 so non-ASCII field and file names survive.
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			for (String line : head.split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String hn = line.substring(0, colon).trim().toLowerCase();
				String hv = line.substring(colon + 1).trim();
				if (hn.equals("content-disposition")) {
					p.name = headerParam(hv, "name");
					p.fileName = headerParam(hv, "filename");
				} else if (hn.equals("content-type")) {
					p.contentType = hv;
				}
			}
			p.data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, p.data, 0, p.data.length);
			if (p.name != null)
				parts.add(p);
			pos = next;
		}
		return parts;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r')
			i++;
		if (i < b.length && b[i] == '\n')
			i++;
		return i;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** The value of a ";name=value" parameter of a header value (quotes removed), or null. */
	static String headerParam(String header, String name) {
		if (header == null)
			return null;
		for (String piece : header.split(";")) {
			String s = piece.trim();
			int eq = s.indexOf('=');
			if (eq > 0 && s.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = s.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
					v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return null;
	}
}
