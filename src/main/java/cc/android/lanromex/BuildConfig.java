package cc.android.lanromex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
