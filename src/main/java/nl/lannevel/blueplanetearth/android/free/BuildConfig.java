package nl.lannevel.blueplanetearth.android.free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
