/*
 * DataSource for JavaMail that serves an in-memory byte array as a message body. It is read-only
 * and supplies a MIME type.
 */
package com.jalnorio.mail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteArrayDataSource implements DataSource {

	private byte[] data;

	private String contentType;

	final MailSender owner;

	public ByteArrayDataSource(MailSender owner,byte[] data, String type) {
		this.owner=owner;
		this.data = data;
		this.contentType = type;
	}

	@Override
	public String getContentType() {
		// A null type falls back to the generic binary MIME type.
		return (contentType == null) ? "application/octet-stream" : contentType;
	}

	@Override
	public InputStream getInputStream() {
		// A fresh stream is returned each call, so the body can be read more than once.
		return (new ByteArrayInputStream(data));
	}

	@Override
	public String getName() {
		return ("ByteArrayDataSource");
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// Writing is rejected, because the source only serves existing bytes.
		throw new IOException("Not Supported");
	}
}
