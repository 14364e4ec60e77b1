/*
 * The start: does the Android host's part for the wallpaper and prints what the wallpaper logs.
 * Robolectric stands in for the device, its EGL14 and GLES shadows for the GPU (they draw
 * nothing). Run it with: mvn -q test -Dtest=StartWallpaper
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {

    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        System.out.println("host: surface 1080x1920, shown");
        engine.onVisibilityChanged(true);
        for (float offset : new float[] {0.5f, 0.0f, 0.25f, 0.75f, 1.0f}) {
            engine.onOffsetsChanged(offset, 0.0f, 0.25f, 0.0f, (int) (-offset * 1080), 0);
            Thread.sleep(1000);
        }
        System.out.println("host: hidden, surface and engine destroyed");
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
    }
}
