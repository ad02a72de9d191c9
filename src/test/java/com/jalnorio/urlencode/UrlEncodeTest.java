/*
 * Encodes a UTF-8 study record with UrlEncode.urlEncode and checks that standard form decoding
 * restores it unchanged.
 */
package com.jalnorio.urlencode;

import static org.junit.Assert.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The study record sync sends its record tree URL-encoded by UrlEncode; the server decodes it as a form value. */
public class UrlEncodeTest {

	@Test
	public void recordTreeSurvivesFormDecoding() throws Exception {
		String record = "{\"title\":\"第一章 学习方法\",\"core\":[{\"value\":\"a+b=100%\"},{\"value\":\"x&y=\\\"1\\\"\"}],\"href\":\"#\"}";
		byte[] buf = record.getBytes(StandardCharsets.UTF_8);
		String encoded = new String(UrlEncode.urlEncode(buf, buf.length, 0), StandardCharsets.US_ASCII);
		// Only letters, digits, '%', '+' and ". _ * -" may appear, so every non-ASCII byte and
		// every reserved character was escaped.
		assertTrue(encoded, encoded.matches("[A-Za-z0-9%+._*-]*"));
		assertEquals(record, URLDecoder.decode(encoded, "UTF-8"));
		// Only "a b" is read: the space becomes '+', and "+c" past len is left out.
		assertEquals("only the first len bytes", "a+b", new String(UrlEncode.urlEncode("a b+c".getBytes(), 3, 0)));
	}
}
