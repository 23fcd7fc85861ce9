/*
 * Shows a list of categories built from the Kategorie string array, each paired with an icon,
 * under a banner ad. Tapping an entry opens SmsViewActivity with the entry's position and an
 * optional recipient taken from a SENDTO intent. The options menu opens the help or information
 * screens, or closes the activity. Back asks for confirmation before closing.
 */
package pl.pelnofen.supersms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryListActivity extends ListActivity {
	/**
	 * Recipient taken from the launching SENDTO intent, or null when the activity was started any
	 * other way; it is passed on unchanged under NUMBER.
	 */
	private String sendTo = null;
	public static final String DEBUG = "QuickSMS";
	public static final String NUMBER = "numer";
	public static final String MESSAGE = "wiadomosc";
	public static final String CATEGORY = "category";

	public AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_category);

		// Create the adView.
		adView = (AdView) findViewById(R.id.adView);

		// Initiate a generic request to load it with an ad.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Icons indexed by category position, 18 entries here; R.array.Kategorie must not hold
		// more items, or the loop below throws ArrayIndexOutOfBoundsException.
		final int[] icon = new int[] { R.drawable.i1, R.drawable.i2,
				R.drawable.i7, R.drawable.i2, R.drawable.i2, R.drawable.i3,
				R.drawable.i3, R.drawable.i4, R.drawable.i4, R.drawable.i2,
				R.drawable.i5, R.drawable.i5, R.drawable.i7, R.drawable.i6,
				R.drawable.i2, R.drawable.i8, R.drawable.i8, R.drawable.b3

		};

		Intent intent = getIntent();
		String action = intent.getAction();
		
		// For a SENDTO intent with data such as "smsto:123456789", getSchemeSpecificPart yields
		// "123456789".
		if (Intent.ACTION_SENDTO.equals(action)) {
			// Started to write to a given recipient
			sendTo = intent.getData().getSchemeSpecificPart();

		} else {
			sendTo = null;
		}

		List<Map<String, Object>> resourceNames = new ArrayList<Map<String, Object>>();

		String[] strings = CategoryListActivity.this.getResources()
				.getStringArray(R.array.Kategorie);

		// The keys "ikonka" and "kategoria" must match the from-array given to SimpleAdapter,
		// which binds them in the same order to the image and title views.
		for (int i = 0, size = strings.length; i < size; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ikonka", icon[i]);
			map.put("kategoria", strings[i]);
			resourceNames.add(map);
		}

		final SimpleAdapter adapter = new SimpleAdapter(this, resourceNames,
				R.layout.list_category_item, new String[] { "ikonka",
						"kategoria" }, new int[] { R.id.Category_item_image,
						R.id.Category_item_title });
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(CategoryListActivity.this,
				SmsViewActivity.class);
		// The list position serves as the category index, sent as an int extra.
		intent.putExtra(CATEGORY, position);
		intent.putExtra(NUMBER, sendTo);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.quick_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.QUIC_MENU_help:
			startActivity(new Intent(this, Pomoc.class));
			break;

		case R.id.QUIC_MENU_about:
			startActivity(new Intent(this, Informacje.class));
			break;

		case R.id.QUIC_MENU_exit:
			finish();
			break;

		default:
			// Unknown menu ids go to the superclass and return its result; the handled ones fall
			// through to return true.
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here, so the activity closes only after the user confirms; every other
		// key keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			getDialogExit().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private Dialog getDialogExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) means the dialog closes only through its buttons: yes finishes the
		// activity and no cancels just the dialog.
		builder.setMessage(getString(R.string.On_exit))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.BUTTON_exit_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();

							}
						})
				.setNegativeButton(getString(R.string.BUTTON_exit_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		return alert;

	}

}
