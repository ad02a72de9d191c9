/*
 * Converts a byte buffer to form-encoded text one byte at a time and returns that ASCII text as
 * bytes.
 */
package com.jalnorio.urlencode;

/**
 * Percent-encodes raw bytes the way an HTML form does: letters, digits and "-_.*" stay, a space
 * becomes "+", every other byte becomes %XX (upper-case hex).
 */
public class UrlEncode {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Encodes the first len bytes of buf. flags is reserved; 0 gives the form encoding above.
	 */
	public static byte[] urlEncode(byte[] buf, int len, int flags) {
		// Each input byte yields at most three characters, so len * 3 is the largest possible
		// result.
		StringBuilder sb = new StringBuilder(len * 3);
		for (int i = 0; i < len; i++) {
			// Masking turns a negative Java byte into 0–255: byte -61 becomes 195, written as %C3
			// from the high nibble 12 and the low nibble 3.
			int b = buf[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| b == '-' || b == '_' || b == '.' || b == '*') {
				sb.append((char) b);
			} else if (b == ' ') {
				sb.append('+');
			} else {
				sb.append('%').append(HEX[b >> 4]).append(HEX[b & 0x0f]);
			}
		}
		return sb.toString().getBytes();
	}
}
