/*
 * JavaMail sender that authenticates with the credentials given to its constructor. The
 * constructor builds an SMTP session with auth and required STARTTLS on port 25, registering
 * itself as the Authenticator. sendMail then wraps the text body in a ByteArrayDataSource, sets
 * the sender, subject and recipients, and sends. A static block registers HarmonyJsseProvider when
 * the class loads.
 */
package com.jalnorio.mail;

import java.security.Security;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSender extends Authenticator {
	private String username;
	private String password;
	private Session session;
	private String smtpHost="smtp.gmail.com";
	public MailSender(String username, String password) {
		this.username = username;
		this.password = password;
		Properties props = new Properties();
		props.put("mail.smtp.host", "smtp.qq.com");
		props.put("mail.smtp.port", "25");
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.starttls.required", "true");
		// getDefaultInstance returns the process-wide session, so the properties and authenticator
		// of the first MailSender created remain in effect for later instances.
		session = Session.getDefaultInstance(props, this);
	}

	/**
	 * Synchronized, so concurrent sends on one instance run one after another.
	 */
	public synchronized void sendMail(String subject, String body, String sender,
			String recipients) throws MessagingException {
		// creating new email template
		MimeMessage message = new MimeMessage(session);

		DataHandler handler = new DataHandler(new ByteArrayDataSource(this, body
				.getBytes(), "text/plain")); // data handle source

		message.setSender(new InternetAddress(sender)); // sender

		message.setSubject(subject); // email subject

		message.setDataHandler(handler); // content

		// A comma past the first character makes this a list parsed into several TO addresses, for
		// example "a@x,b@y" gives two; otherwise one address is used.
		if (recipients.indexOf(',') > 0)
			message.setRecipients(Message.RecipientType.TO, InternetAddress
					.parse(recipients));
		else
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(
					recipients));
		Transport.send(message);
	}
	static {
		Security.addProvider(new HarmonyJsseProvider());
		
		
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}
}
