/*
 * Builds the free Android activity under Robolectric and checks what it sets up. It checks the
 * BluePlanet listener, low-profile system UI and the free-version flag as seen through Gdx.app and
 * Utils. It also checks a share chooser around a SEND intent whose text ends with the package id,
 * keep-screen-on and status-bar changes, and the return to low profile after pause and resume.
 */
package nl.lannevel.blueplanetearth.android.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.common.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class BluePlanetEarthAndroidFreeTest {
	@Test
	public void theActivityStartsTheGameAndOffersItsPlatformFeatures() {
		ActivityController<BluePlanetEarthAndroidFree> controller = Robolectric.buildActivity(BluePlanetEarthAndroidFree.class).setup();
		BluePlanetEarthAndroidFree activity = controller.get();
		View view = activity.getWindow().getDecorView();

		assertTrue(activity.getApplicationListener() instanceof BluePlanet);
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, view.getSystemUiVisibility());
		assertTrue(activity.isFreeVersion());
		assertTrue(Gdx.app == activity && Utils.isFreeVersion() && Utils.isAndroid());

		activity.share();
		// The shadow records the started chooser without running it, so its wrapped SEND intent
		// can be read from EXTRA_INTENT.
		Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=nl.lannevel.blueplanetearth.android.free"));

		activity.setKeepScreenOn(true);
		// The view reflects the change only after the main looper has run its queued work, so the
		// looper is idled before each check.
		ShadowLooper.idleMainLooper();
		assertTrue(view.getKeepScreenOn());

		activity.showStatusBar(true);
		ShadowLooper.idleMainLooper();
		assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, view.getSystemUiVisibility());
		// Pause and resume bring back the low-profile flag after the status bar was shown.
		controller.pause().resume();
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, view.getSystemUiVisibility());
		// From the manifest: its package, and a theme without an action bar.
		assertEquals("nl.lannevel.blueplanetearth.android.free", activity.getPackageName());
		assertEquals(null, activity.getActionBar());
	}
}
