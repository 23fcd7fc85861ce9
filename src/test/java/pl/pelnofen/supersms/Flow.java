package pl.pelnofen.supersms;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Runs the activities that the app starts, as Android would, one intent after another. */
final class Flow {
	private Flow() {
	}

	static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component, so the intent must be explicit. setup()
		// takes the activity through create, start and resume.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		@SuppressWarnings("unchecked")
		T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
		return activity;
	}

	/** The intent that the activity started last, waiting for a splash thread up to 5 s. */
	static Intent next(Activity from) {
		long end = System.currentTimeMillis() + 5000;
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent == null && System.currentTimeMillis() < end) {
			SystemClock.sleep(50);
			// Runs the starts that the splash thread posted to the main thread.
			ShadowLooper.idleMainLooper();
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("no activity started", intent);
		return intent;
	}

	static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		// Starts whatever activity the given one started last.
		return start(next(from));
	}
}
