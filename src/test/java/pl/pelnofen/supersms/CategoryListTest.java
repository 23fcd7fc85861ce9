/*
 * Drives the category list through Robolectric: the 18 rows with their icons and titles, a tap
 * that opens the message view, the options menu items, the back-key exit dialog, and an smsto:
 * intent followed to the compose screen. Flow starts each activity and picks up the intent it
 * started next, so each test reads as the user's path from screen to screen.
 */
package pl.pelnofen.supersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private CategoryListActivity open() throws Exception {
		return Flow.start(new Intent(app, CategoryListActivity.class));
	}

	@Test
	public void listsEighteenCategoriesWithIconsAndOpensTheTappedOne() throws Exception {
		CategoryListActivity list = open();
		// The ad slot shows this text only after loadAd is called, so the check proves the list
		// loaded an ad request during setup.
		assertEquals("Reklama", ((AdView) list.findViewById(R.id.adView)).getText().toString());
		ListAdapter adapter = list.getListView().getAdapter();
		String[] names = app.getResources().getStringArray(R.array.Kategorie);
		assertEquals(18, adapter.getCount());
		for (int i = 0; i < 18; i++) {
			View row = adapter.getView(i, null, list.getListView());
			assertNotNull(((ImageView) row.findViewById(R.id.Category_item_image)).getDrawable());
			assertEquals(names[i], ((TextView) row.findViewById(R.id.Category_item_title)).getText().toString());
		}
		// The last row, index 17, is the favourites category that SmsViewTest also opens by this
		// index.
		assertEquals("Ulubione", names[17]);

		shadowOf(list.getListView()).performItemClick(4);
		Intent sent = Flow.next(list);
		assertEquals(SmsViewActivity.class.getName(), sent.getComponent().getClassName());
		// The category extra equals the tapped position, here 4, so row order must match the
		// Kategorie array order.
		assertEquals(4, sent.getIntExtra(CategoryListActivity.CATEGORY, -1));
		// Only presence is checked, since this list was opened with no number to pass on.
		assertTrue(sent.hasExtra(CategoryListActivity.NUMBER));
	}

	@Test
	public void menuOpensHelpAndAboutAndExits() throws Exception {
		CategoryListActivity list = open();
		assertTrue(menu(list, R.id.QUIC_MENU_help));
		Pomoc help = Flow.follow(list);
		assertEquals(app.getString(R.string.pomoc), text(help.findViewById(R.id.Okno_informacje)));

		// The handled flag is not checked here; the help item above already shows that menu
		// dispatch works.
		menu(list, R.id.QUIC_MENU_about);
		Informacje about = Flow.follow(list);
		String shown = text(about.findViewById(R.id.Okno_informacje));
		assertTrue(shown.contains(app.getString(R.string.app_name)));
		assertTrue(shown.contains(app.getString(R.string.VERSION)));
		assertTrue(shown.contains(app.getString(R.string.informacje)));

		assertFalse(list.isFinishing());
		menu(list, R.id.QUIC_MENU_exit);
		assertTrue(list.isFinishing());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		CategoryListActivity list = open();
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dialog's dismissal runs on the main looper, so the looper must be idled before
		// isShowing reflects the click.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(list.isFinishing());

		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isFinishing());
	}

	@Test
	public void sendToNumberReachesComposeScreen() throws Exception {
		// Resolving the smsto: intent finds which activity of the app answers it; the explicit
		// class name is then set because Flow.start loads the activity from the intent's
		// component.
		Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:600100200"));
		ResolveInfo found = app.getPackageManager().resolveActivity(sendTo, 0);
		sendTo.setClassName(found.activityInfo.packageName, found.activityInfo.name);
		ListActivity list = Flow.start(sendTo);
		assertEquals(CategoryListActivity.class, list.getClass());

		shadowOf(list.getListView()).performItemClick(0);
		SmsViewActivity view = Flow.follow(list);
		view.findViewById(R.id.BUTTON_Sms_view_wyslij_sms).performClick();
		MainSMSActivity compose = Flow.follow(view);
		// The number from the smsto: URI has travelled through the list, the message view and the
		// compose screen to land in this field.
		assertEquals("600100200", text(compose.findViewById(R.id.phoneNumber)));
	}

	private static boolean menu(CategoryListActivity list, int item) {
		// Fires the options-menu item straight through the window without opening the menu, and
		// returns whether an item handled it.
		return list.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
	}

	/**
	 * Package-visible so SmsViewTest and TabListTest can import it statically; the view must be a
	 * TextView or the cast fails.
	 */
	static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
