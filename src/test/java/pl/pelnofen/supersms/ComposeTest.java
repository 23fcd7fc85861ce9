/*
 * Tests the compose screen: the character and message counter, the Polish-letters toggle, the
 * checks for a missing number or text, and the send path through SmsManager. Phone.addSmsService
 * gives SmsManager a service to send through, the shadow records the last multipart send, and
 * report fires the sent or delivery PendingIntent with a result code so the screen's toast and
 * progress dialog can be checked.
 */
package pl.pelnofen.supersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextMultipartParams;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Index 0 is the toast after a successful sent report, 5 after a successful delivery report
	 * and 2 after RESULT_ERROR_NO_SERVICE, as the tests below expect.
	 */
	private final String[] results = app.getResources().getStringArray(R.array.sendSMSResult);

	@Before
	public void phoneCanSendSms() {
		Phone.addSmsService();
		// Cleared so that sent() returns null unless this test sent something, which the
		// missing-input test relies on.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	/** The compose screen as the message view opens it; the Polish-letters toggle set as given. */
	private MainSMSActivity open(String number, String message, boolean polish) throws Exception {
		// Message and number travel under the same extra keys that the category list and message
		// view use; either may be null.
		MainSMSActivity compose = Flow.start(new Intent(app, MainSMSActivity.class)
				.putExtra(CategoryListActivity.MESSAGE, message).putExtra(CategoryListActivity.NUMBER, number));
		ToggleButton toggle = compose.findViewById(R.id.TOGGLE_BUTTON_pl_switch);
		// Clicking only on a mismatch leaves the toggle as asked, whatever its starting state.
		if (toggle.isChecked() != polish) {
			toggle.performClick();
		}
		idle();
		return compose;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the counter text as the screen formats it: counter(161, 2) gives the LiczbaZnakow
	 * label, 161, the LiczbaSMS label and 2, separated by spaces.
	 */
	private String counter(int characters, int messages) {
		return app.getString(R.string.LiczbaZnakow) + " " + characters + " " + app.getString(R.string.LiczbaSMS) + " "
				+ messages;
	}

	private static TextMultipartParams sent() {
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	/**
	 * Sending the PendingIntent with a result code plays the radio's report; idling delivers the
	 * broadcast to the screen so its toast exists before the assertion.
	 */
	private static void report(PendingIntent intent, int result) throws Exception {
		intent.send(RuntimeEnvironment.getApplication(), result, null);
		idle();
	}

	@Test
	public void counterFollowsTheTextAndThePolishToggle() throws Exception {
		MainSMSActivity compose = open(null, null, false);
		TextView counter = compose.findViewById(R.id.Twoj_SMS_txt);
		assertEquals(counter(0, 0), counter.getText().toString());

		((TextView) compose.findViewById(R.id.smsView)).setText("x".repeat(161));
		idle();
		// 161 plain characters need 2 messages; turning the toggle on keeps Polish letters, and
		// the same 161 characters then need 3.
		assertEquals(counter(161, 2), counter.getText().toString());
		compose.findViewById(R.id.TOGGLE_BUTTON_pl_switch).performClick();
		idle();
		assertEquals(counter(161, 3), counter.getText().toString());
	}

	@Test
	public void sendNeedsANumberAndAText() throws Exception {
		open("", "Sto lat!", false).findViewById(R.id.WyslijSMS).performClick();
		assertEquals(app.getString(R.string.BrakNumeru), ShadowToast.getTextOfLatestToast());
		open("600100200", "", false).findViewById(R.id.WyslijSMS).performClick();
		assertEquals(app.getString(R.string.BrakTresciSMS), ShadowToast.getTextOfLatestToast());
		// Neither refused send reached SmsManager.
		assertNull(sent());
	}

	@Test
	public void sendsPlainLettersAndReportsSentAndDelivered() throws Exception {
		open("600100200", "Zażółć gęślą jaźń", false).findViewById(R.id.WyslijSMS).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		TextMultipartParams sms = sent();
		assertEquals("600100200", sms.getDestinationAddress());
		// With the toggle off the diacritics are replaced by plain letters, so Zażółć gęślą jaźń
		// goes out as Zazolc gesla jazn; the parts are joined because the text may be split.
		assertEquals("Zazolc gesla jazn", String.join("", sms.getParts()));

		report(sms.getSentIntents().get(0), Activity.RESULT_OK);
		assertEquals(results[0], ShadowToast.getTextOfLatestToast());
		// The progress dialog is already closed after the sent report, before any delivery report.
		assertFalse(progress.isShowing());
		report(sms.getDeliveryIntents().get(0), Activity.RESULT_OK);
		assertEquals(results[5], ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keepsPolishLettersWithTheToggleOnAndReportsNoService() throws Exception {
		open("600100200", "Zażółć gęślą jaźń", true).findViewById(R.id.WyslijSMS).performClick();
		TextMultipartParams sms = sent();
		assertEquals("Zażółć gęślą jaźń", String.join("", sms.getParts()));

		report(sms.getSentIntents().get(0), SmsManager.RESULT_ERROR_NO_SERVICE);
		assertEquals(results[2], ShadowToast.getTextOfLatestToast());
	}
}
