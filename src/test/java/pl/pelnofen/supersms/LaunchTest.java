/*
 * Follows start-up from the launcher intent: the first activity finishes itself and hands over to
 * Logo, Logo to Title, and Title to the category list with its 18 rows.
 */
package pl.pelnofen.supersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherGoesThroughSplashesToCategoryList() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo found = app.getPackageManager().resolveActivity(launch, 0);
		// Set explicitly because Flow.start loads the activity class from the intent's component.
		launch.setClassName(found.activityInfo.packageName, found.activityInfo.name);

		Activity lock = Flow.start(launch);
		assertTrue(lock.isFinishing());
		// Flow.next waits up to 5 s for a splash to start the next screen.
		Activity logo = Flow.follow(lock);
		assertEquals(Logo.class, logo.getClass());
		Activity title = Flow.follow(logo);
		assertEquals(Title.class, title.getClass());
		ListActivity list = Flow.follow(title);
		assertEquals(18, list.getListView().getAdapter().getCount());
	}
}
