/*
 * Tests the feedback path against a GreenMail SMTP server started before each test and stopped
 * after it. They check that OK on the dialog mails the text and address and then confirms on the
 * UI thread, and that an empty message mails nothing. They also check that no network shows only
 * an error dialog, and that BaseActivity.sendMail attaches a file and returns false when no server
 * listens. One test replaces the server with a silent socket to show that OK returns before the
 * send finishes.
 */
package com.caltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/** The build points smtp.host and smtp.port at localhost:3025, where GreenMail listens. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private GreenMail server;

	@Before
	public void startServer() {
		// A new server per test means received mail never carries over from one test to the next.
		server = new GreenMail(ServerSetupTest.SMTP);
		// the app logs in as its sender, with its password
		server.setUser("feedback.sender@mail.example", "feedback.sender@mail.example", "YOUR_SMTP_PASSWORD");
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the feedback dialog from the menu, fills it in and presses OK. */
	private static AnmoActivity sendFeedback(String message, String address) {
		AnmoActivity activity = Robolectric.buildActivity(AnmoActivity.class).setup().get();
		activity.findViewById(R.id.menu).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.feedbacktitle), shadowOf(dialog).getTitle().toString());
		((TextView) dialog.findViewById(R.id.EditTextFeedbackBody)).setText(message);
		((TextView) dialog.findViewById(R.id.EditTextEmail)).setText(address);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This runs what OK posted to the main looper; the mail itself finishes later, so callers
		// still wait for it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void feedbackIsMailedAndConfirmed() throws Exception {
		AnmoActivity activity = sendFeedback("手法很清楚", "reader@example.com");
		assertTrue(server.waitForIncomingEmail(5000, 1));
		MimeMessage[] mails = server.getReceivedMessages();
		assertEquals("反馈", mails[0].getSubject());
		// The body is the message followed directly by the address, with nothing between them.
		assertEquals("手法很清楚reader@example.com", mails[0].getContent().toString().trim());
		// the confirmation comes back to the UI thread once the send is done
		String submitted = activity.getString(R.string.feedback_submitted);
		// Polls up to 50 times at 100 ms, about 5 s in all, idling the looper each time so the
		// posted confirmation can show.
		for (int i = 0; i < 50 && !submitted.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(submitted, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void okReturnsBeforeTheServerAnswers() throws Exception {
		// Frees port 3025 so the silent socket can take it.
		server.stop();
		final ServerSocket silent = new ServerSocket(3025);
		final CountDownLatch hungUp = new CountDownLatch(1);
		// takes the connection, says nothing for 3 s, then hangs up
		Thread peer = new Thread() {
			public void run() {
				try (Socket connection = silent.accept()) {
					Thread.sleep(3000);
					hungUp.countDown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		peer.start();
		try {
			sendFeedback("手法很清楚", "");
			// A count still at 1 means sendFeedback returned while the peer was still holding the
			// connection silent, so OK did not wait for the server.
			assertEquals(1, hungUp.getCount());
		} finally {
			// Waits out the peer's 3 s before closing the listening socket.
			peer.join();
			silent.close();
		}
	}

	@Test
	public void emptyFeedbackSendsNothing() {
		sendFeedback("", "");
		assertEquals(0, server.getReceivedMessages().length);
	}

	@Test
	public void withoutNetworkOnlyTheNoNetworkDialogShows() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app reads as having no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AnmoActivity activity = Robolectric.buildActivity(AnmoActivity.class).setup().get();
		activity.onFeedbackClick(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.errors_no_network), shadowOf(dialog).getMessage().toString());
		// No feedback form was built, because the latest dialog is the error and not the form.
		assertEquals(null, dialog.findViewById(R.id.EditTextFeedbackBody));
	}

	@Test
	public void sendMailAttachesAFileAndFailsWithoutServer() throws Exception {
		File file = File.createTempFile("step", ".txt");
		Files.write(file.toPath(), "附件内容".getBytes("UTF-8"));
		// With a path, sendMail sends two parts: the body first, then the file under its own name.
		assertTrue(BaseActivity.sendMail("subject", "body", file.getPath()));
		MimeMultipart parts = (MimeMultipart) server.getReceivedMessages()[0].getContent();
		assertEquals(2, parts.getCount());
		assertEquals(file.getName(), parts.getBodyPart(1).getFileName());
		assertEquals("附件内容", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), "UTF-8"));

		// With the server down, the send fails and sendMail returns false instead of throwing.
		server.stop();
		assertFalse(BaseActivity.sendMail("subject", "body", null));
	}
}
