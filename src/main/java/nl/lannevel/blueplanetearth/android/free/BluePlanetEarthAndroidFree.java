/*
 * Android activity that starts the BluePlanet libGDX game and gives shared game code access to
 * platform actions through LannevelApplication. onCreate builds the game with accelerometer,
 * compass and wakelock turned off, then clears keep-screen-on and puts the system UI into
 * low-profile mode, which onResume repeats. The public setKeepScreenOn and showStatusBar calls
 * hand their work to the UI thread with runOnUiThread, because Android only allows view changes
 * there, while the internal versions touch the decor view directly.
 */
package nl.lannevel.blueplanetearth.android.free;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.common.LannevelApplication;

/**
 * Android entry point for the libGDX game. It implements LannevelApplication so shared game code can
 * reach platform features like sharing and window flags.
 */
public class BluePlanetEarthAndroidFree extends AndroidApplication implements LannevelApplication{
    @Override
    public void share() {
        // Builds a plain-text ACTION_SEND intent and wraps it in a chooser, so the user picks the
        // target app each time.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Blue Planet: Earth for Android");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=nl.lannevel.blueplanetearth.android.free");
        startActivity(Intent.createChooser(sharingIntent, "Share Blue Planet via"));
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final BluePlanet bluePlanet = new BluePlanet();

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useWakelock = false;
		initialize(bluePlanet, cfg);
		// These run directly, without runOnUiThread, because onCreate already runs on the UI
		// thread.
		internalSetKeepScreenOn(false);
		internalShowStatusBar(false);
	}

	private View getView() {
		return getWindow().getDecorView();
	}
	private void internalSetKeepScreenOn(boolean value) {
		getView().setKeepScreenOn(value);
	}

	@Override
	public void setKeepScreenOn(final boolean value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				internalSetKeepScreenOn(value);
			}
		});
	}

	public void internalShowStatusBar(boolean value) {
		final int API = Build.VERSION.SDK_INT;
		// Below API 11 neither branch runs and the call does nothing, since setSystemUiVisibility
		// does not exist there; both helpers set the same flags.
		if (API >= Build.VERSION_CODES.HONEYCOMB && API < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			internalShowStatusBarSdk11(value);
		else if (API >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			internalShowStatusBarSdk14(value);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void internalShowStatusBarSdk11(boolean value) {
		getView().setSystemUiVisibility(value ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void internalShowStatusBarSdk14(boolean value) {
		getView().setSystemUiVisibility(value ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	@Override
	public void showStatusBar(final boolean value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				internalShowStatusBar(value);
			}
		});
	}

	/* We hide the status bar on resume */
	@Override
	protected void onResume() {
		// Reapplies low-profile mode on every return to the foreground, before the libGDX resume
		// work in super.onResume.
		internalShowStatusBar(false);
		super.onResume();
	}

    @Override
    public boolean isFreeVersion() {
        // The free build always reports true, so shared code can branch on the variant.
        return true;
    }
}
