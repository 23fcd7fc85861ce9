/*
 * Tests the message browser: opened with a category index and an optional number, it shows one
 * message of that category's string array with an n/total counter, wraps around at both ends, can
 * store the shown message as a favourite, and passes it on to the compose screen. Index 17 lists
 * the stored favourites instead, hiding the add row and offering delete. favourites() reads the
 * DataBase directly, so the tests check what the screen actually stored.
 */
package pl.pelnofen.supersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.pelnofen.supersms.CategoryListTest.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsViewTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private SmsViewActivity open(int category, String number) throws Exception {
		return Flow.start(new Intent(app, SmsViewActivity.class)
				.putExtra(CategoryListActivity.CATEGORY, category)
				.putExtra(CategoryListActivity.NUMBER, number));
	}

	private String[] messages(int array) {
		return app.getResources().getStringArray(array);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String counter(Activity view) {
		return text(view.findViewById(R.id.TEXTVIEW_sms_view_counter));
	}

	private static String shown(Activity view) {
		return text(view.findViewById(R.id.TEXTVIEW_sms_view_window));
	}

	/**
	 * Counts the stored favourites through DataBase.getInstance with the app's database name,
	 * closing the cursor and the database after counting.
	 */
	private int favourites() {
		DataBase db = DataBase.getInstance(app, DataBase.DB_NAME);
		Cursor all = db.getAllRecords();
		int count = all.getCount();
		all.close();
		db.close();
		return count;
	}

	@Test
	public void browsesACategoryAndWrapsAround() throws Exception {
		// Category 2 holds the 3 Slubne messages, so the counter starts at 1/3, and the
		// delete-favourite row stays hidden outside favourites.
		SmsViewActivity view = open(2, null);
		String[] slubne = messages(R.array.Slubne);
		assertEquals(messages(R.array.Kategorie)[2], text(view.findViewById(R.id.TEXTVIEW_sms_view_title)));
		assertEquals("1/3", counter(view));
		assertEquals(slubne[0], shown(view));
		assertEquals(View.GONE, view.findViewById(R.id.LINEAR_LAYOUT_kasuj_z_ulubionych).getVisibility());

		// Left from the first message wraps to 3/3; then right twice goes from 3 to 1 to 2.
		click(view, R.id.BUTTON_Sms_view_left);
		assertEquals("3/3", counter(view));
		assertEquals(slubne[2], shown(view));
		click(view, R.id.BUTTON_Sms_view_right);
		click(view, R.id.BUTTON_Sms_view_right);
		assertEquals("2/3", counter(view));
		assertEquals(slubne[1], shown(view));
	}

	@Test
	public void addsAMessageToFavouritesOnce() throws Exception {
		// Category 0 moved one step right shows its second message, which is then stored once.
		SmsViewActivity view = open(0, null);
		click(view, R.id.BUTTON_Sms_view_right);
		click(view, R.id.BUTTON_Sms_view_dodaj_do_ulubionych);
		assertEquals(app.getString(R.string.DodanoDoUlubionych), ShadowToast.getTextOfLatestToast());
		assertTrue(app.getDatabasePath(DataBase.DB_NAME).exists());
		assertEquals(1, favourites());

		// Adding the same message again only shows the already-added toast; the count stays at 1,
		// so duplicates are caught.
		click(view, R.id.BUTTON_Sms_view_dodaj_do_ulubionych);
		assertEquals(app.getString(R.string.WybranySMSdodanoJuzDoUlubionych), ShadowToast.getTextOfLatestToast());
		assertEquals(1, favourites());
	}

	@Test
	public void favouritesRowShowsStoredMessagesAndDeletes() throws Exception {
		// Stores the first message of category 0 and the second of category 5; favourites then
		// lists them in that order.
		click(open(0, null), R.id.BUTTON_Sms_view_dodaj_do_ulubionych);
		SmsViewActivity easter = open(5, null);
		click(easter, R.id.BUTTON_Sms_view_right);
		click(easter, R.id.BUTTON_Sms_view_dodaj_do_ulubionych);

		CategoryListActivity list = Flow.start(new Intent(app, CategoryListActivity.class));
		shadowOf(list.getListView()).performItemClick(17);
		SmsViewActivity favourites = Flow.follow(list);
		assertEquals("Ulubione", text(favourites.findViewById(R.id.TEXTVIEW_sms_view_title)));
		assertEquals(View.GONE, favourites.findViewById(R.id.LINEAR_LAYOUT_dodaj_do_ulubionych).getVisibility());
		assertEquals("1/2", counter(favourites));
		assertEquals(messages(R.array.Urodzinowe)[0], shown(favourites));
		click(favourites, R.id.BUTTON_Sms_view_right);
		assertEquals(messages(R.array.Wielkanocne)[1], shown(favourites));

		// Deleting the shown second entry leaves one, and the view falls back to 1/1 showing the
		// first; deleting that one too leaves the empty marker -/--.
		click(favourites, R.id.BUTTON_Sms_view_kasuj_z_ulubionych);
		assertEquals(app.getString(R.string.SkasowanoZUlubionych), ShadowToast.getTextOfLatestToast());
		assertEquals(1, favourites());
		assertEquals("1/1", counter(favourites));
		assertEquals(messages(R.array.Urodzinowe)[0], shown(favourites));

		click(favourites, R.id.BUTTON_Sms_view_kasuj_z_ulubionych);
		assertEquals("-/--", counter(favourites));
	}

	@Test
	public void emptyFavouritesShowTheEmptyTextAndIgnoreButtons() throws Exception {
		// Opened straight at index 17 with nothing stored, the screen shows the empty text.
		SmsViewActivity favourites = open(17, null);
		assertEquals("-/--", counter(favourites));
		assertEquals(app.getString(R.string.JeszceNieMaszUlubionychSMS), shown(favourites));
		for (int id : new int[] { R.id.BUTTON_Sms_view_left, R.id.BUTTON_Sms_view_right,
				R.id.BUTTON_Sms_view_kasuj_z_ulubionych, R.id.BUTTON_Sms_view_wyslij_sms }) {
			click(favourites, id);
		}
		// None of the four buttons acts on an empty list: the counter is unchanged, no toast
		// appears and no screen is started.
		assertEquals("-/--", counter(favourites));
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(favourites).getNextStartedActivity());
	}

	@Test
	public void sendOpensComposeWithTheShownMessageAndNumber() throws Exception {
		// Category 3 moved one step right shows Osiemnastka message 1, which goes to compose
		// together with the given number.
		SmsViewActivity view = open(3, "600100200");
		click(view, R.id.BUTTON_Sms_view_right);
		click(view, R.id.BUTTON_Sms_view_wyslij_sms);
		MainSMSActivity compose = Flow.follow(view);
		assertEquals(messages(R.array.Osiemnastka)[1], text(compose.findViewById(R.id.smsView)));
		assertEquals("600100200", text(compose.findViewById(R.id.phoneNumber)));
	}
}
