/*
 * Sends a crash message by email from its constructor through MailSender, and silently ignores any
 * failure, including send errors.
 */
package com.jalnorio.mail;

public class CrashReporter {
	public CrashReporter(String message){

			try {
				MailSender mailSender = new MailSender("reporter@mail.example", "PASSWORD_PLACEHOLDER");
				String[] emailList =new String[]{"dev1@mail.example"};
				mailSender.sendMail("新泛在 崩溃日志", message, "reporter@mail.example", "dev1@mail.example,dev2@mail.example");
			} catch (Exception e) {
			}
	}
}
