package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.norrilor.kurousa.android.livewallpaper.CityNightView3D";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
}
