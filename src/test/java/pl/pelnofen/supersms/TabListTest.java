/*
 * Tests the number picker, a tab host with a contacts list and a call-log list, backed by Phone's
 * SQLite providers filled before each test. A tapped row finishes the picker with RESULT_OK and
 * the number in the RESULT_INTENT extra, which the compose screen's Ksiazka button receives into
 * its number field.
 */
package pl.pelnofen.supersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.pelnofen.supersms.CategoryListTest.text;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class TabListTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void phoneHasContactsAndCalls() {
		// Each provider picks its table from the URI path, so Contacts.CONTENT_URI rows go to
		// contacts and Phone.CONTENT_URI rows go to data_phones.
		Phone.Provider contacts = Phone.contacts();
		// Ola has no phone, so only Anna and Zenon reach the contacts list.
		contact(contacts, 1, "Ola", 0, null);
		contact(contacts, 2, "Anna", 1, "555-12-34");
		contact(contacts, 3, "Zenon", 1, "600700800");

		Phone.Provider calls = Phone.callLog();
		// Newest first: 400 has an empty number and is skipped, 300 gives 222, 200 gives 111, and
		// the older 111 and 222 calls are repeats, leaving 2 rows.
		call(calls, null, "111", 100);
		call(calls, "Anna", "222", 300);
		call(calls, null, "111", 200);
		call(calls, null, "", 400);
		call(calls, "Anna", "222", 50);
	}

	/**
	 * Stores a contact, plus a phone data row only when a number is given.
	 */
	private static void contact(Phone.Provider provider, int id, String name, int hasPhone, String number) {
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Contacts._ID, id);
		row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		row.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, hasPhone);
		provider.insert(ContactsContract.Contacts.CONTENT_URI, row);
		if (number != null) {
			ContentValues phone = new ContentValues();
			phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
			phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
			provider.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
		}
	}

	/**
	 * Every call is logged as outgoing.
	 */
	private static void call(Phone.Provider provider, String name, String number, long date) {
		ContentValues row = new ContentValues();
		row.put(CallLog.Calls.CACHED_NAME, name);
		row.put(CallLog.Calls.NUMBER, number);
		row.put(CallLog.Calls.DATE, date);
		row.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		provider.insert(CallLog.Calls.CONTENT_URI, row);
	}

	private TabListActivity open() throws Exception {
		return Flow.start(new Intent(app, TabListActivity.class));
	}

	/**
	 * Reads the number that a finished picker handed back.
	 */
	private static String picked(Activity picker) {
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent().getStringExtra(TabListActivity.RESULT_INTENT);
	}

	@Test
	public void contactsTabListsNumbersWithoutDashesAndReturnsTheTappedOne() throws Exception {
		TabListActivity picker = open();
		ListView contacts = picker.findViewById(R.id.ListPhoneContacts);
		assertEquals(2, contacts.getAdapter().getCount());
		// Dashes are stripped, so 555-12-34 is listed as 5551234.
		assertEquals("5551234", text(contacts.getChildAt(0).findViewById(R.id.ContactNUMBER)));
		assertEquals("600700800", text(contacts.getChildAt(1).findViewById(R.id.ContactNUMBER)));

		shadowOf(contacts).performItemClick(0);
		assertEquals("5551234", picked(picker));
	}

	@Test
	public void callLogTabListsNewestFirstWithoutRepeats() throws Exception {
		TabListActivity picker = open();
		// Tab 1 is the call log.
		picker.getTabHost().setCurrentTab(1);
		ListView calls = picker.findViewById(R.id.ListCallLog);
		assertEquals(2, calls.getAdapter().getCount());
		assertEquals("222", text(calls.getAdapter().getView(0, null, calls).findViewById(R.id.ContactNUMBER)));

		// Position 1 is the second row, 111, per the newest-first order above.
		calls.performItemClick(null, 1, 1);
		assertEquals("111", picked(picker));
	}

	@Test
	public void ksiazkaButtonFillsTheNumberWithThePickedOne() throws Exception {
		MainSMSActivity compose = Flow.start(new Intent(app, MainSMSActivity.class));
		compose.findViewById(R.id.Ksiazka).performClick();
		// The picker is started for a result; the test runs it, taps Zenon at position 1 and feeds
		// the result back to compose by hand.
		IntentForResult asked = shadowOf(compose).getNextStartedActivityForResult();
		TabListActivity picker = Flow.start(asked.intent);
		shadowOf((ListView) picker.findViewById(R.id.ListPhoneContacts)).performItemClick(1);

		shadowOf(compose).receiveResult(asked.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		assertEquals("600700800", text(compose.findViewById(R.id.phoneNumber)));
	}
}
