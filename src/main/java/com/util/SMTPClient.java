package com.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a mail through the SMTP server that a MailSenderInfo names, with JavaMail.
 */
public class SMTPClient {

	/**
	 * Sends info's content as text, with the file at attachPath attached when attachPath is not
	 * null. Logs in with the user name and password when info validates. Returns true once the
	 * server has taken the mail, false on any failure.
	 */
	public boolean sendTextMail(MailSenderInfo info, String attachPath) {
		Properties props = new Properties();
		props.put("mail.smtp.host", info.getMailServerHost());
		props.put("mail.smtp.port", info.getMailServerPort());
		props.put("mail.smtp.auth", String.valueOf(info.isValidate()));
		Authenticator authenticator = null;
		if (info.isValidate()) {
			final PasswordAuthentication login = new PasswordAuthentication(info.getUserName(), info.getPassword());
			authenticator = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return login;
				}
			};
		}
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(props, authenticator));
			message.setFrom(new InternetAddress(info.getFromAddress()));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(info.getToAddress()));
			message.setSubject(info.getSubject(), "UTF-8");
			message.setSentDate(new Date());
			if (attachPath == null) {
				message.setText(info.getContent(), "UTF-8");
			} else {
				MimeBodyPart text = new MimeBodyPart();
				text.setText(info.getContent(), "UTF-8");
				MimeBodyPart file = new MimeBodyPart();
				file.attachFile(attachPath);
				MimeMultipart parts = new MimeMultipart();
				parts.addBodyPart(text);
				parts.addBodyPart(file);
				message.setContent(parts);
			}
			Transport.send(message);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
