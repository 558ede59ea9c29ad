package com.galdavia.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ViewAnimator;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

	@Test
	public void launcherIntentGetsThroughOnCreate() {
		DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class, TestSupport.launcherIntent()).setup().get();
		assertTrue(activity.getApplication() instanceof DictionaryApp);
		assertNotNull(activity.getSupportActionBar());
		assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
		assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
		NavigationView navigationView = activity.findViewById(R.id.nav_view);
		assertEquals(1, navigationView.getHeaderCount());
		assertNotNull(navigationView.getMenu().findItem(R.id.nav_backup_in_google_drive));
	}

	@Test
	public void freshStartBuildsDatabaseAndShowsTabs() throws Exception {
		DictionaryActivity activity = TestSupport.startMain(TestSupport.launcherIntent()).get();
		assertEquals(1, ((ViewAnimator) activity.findViewById(R.id.main_view_flipper)).getDisplayedChild());
		assertEquals(6, ((ViewAnimator) activity.findViewById(R.id.tab_content)).getChildCount());
		assertEquals(0, activity.getCurrentTab());
		assertTrue(activity.IDSToPS.size() > 0);
	}
}
