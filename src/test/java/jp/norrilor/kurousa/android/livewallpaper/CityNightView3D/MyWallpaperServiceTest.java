/*
 * Runs MyWallpaperService through its engine and real GL thread, with RecordingGLES as the GLES
 * shadow, so each draw call is recorded with its matrix, alpha and blend factor, and each sky
 * colour is recorded too. The tests check when the thread draws or waits, that changed settings
 * reach the scene, and that drawn objects reach GL in the state the scene set.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The wallpaper as the host runs it: service, engine, GL thread, renderer and scene.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES.class)
public class MyWallpaperServiceTest {
    /**
     * RGB of the sky for back_color_key "1" and "2".
     */
    private static final List<Integer> PURPLE_SKY = Arrays.asList(84, 36, 110);
    private static final List<Integer> BLUE_SKY = Arrays.asList(24, 52, 132);
    private WallpaperService.Engine engine;
    private SurfaceHolder holder;

    @Before
    public void setUp() {
        // The recording is static, so it is emptied before each test.
        RecordingGLES.reset();
    }

    @After
    public void tearDown() {
        // Ends the GL thread of a test that did not end it itself, so no thread draws into the
        // next test's recording.
        if (engine != null) {
            engine.onDestroy();
        }
    }

    /**
     * Same call order as the host: create, surface, size 1080x1920, then visible; the GL thread
     * draws only once all of these have arrived.
     */
    private void show() {
        engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
    }

    /**
     * Polls every 10 ms for up to 500 tries, about 5 s, then asserts the condition, so a slow
     * thread fails with a plain assertion.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static int draws() {
        return RecordingGLES.draws.size();
    }

    @Test
    public void drawsWhileShownWaitsWhileHiddenOrWithoutSurfaceAndEndsOnDestroy() throws Exception {
        show();
        await(() -> draws() > 0);
        // The GL thread is found by its name, GLThread.
        Thread glThread = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("GLThread") && t.isAlive()).findFirst().get();

        engine.onVisibilityChanged(false);
        // WAITING means the thread is parked in wait with nothing to draw.
        await(() -> glThread.getState() == Thread.State.WAITING);
        int hidden = draws();
        Thread.sleep(300);
        assertEquals(hidden, draws());
        assertEquals(Thread.State.WAITING, glThread.getState());

        engine.onVisibilityChanged(true);
        await(() -> draws() > hidden);

        // onSurfaceDestroyed returns only after the surface is released, so the draw count must
        // hold from here on.
        engine.onSurfaceDestroyed(holder);
        int destroyed = draws();
        Thread.sleep(300);
        assertEquals(destroyed, draws());

        engine.onDestroy();
        // Cleared so tearDown does not call onDestroy again; onDestroy joined the thread, so it is
        // already dead.
        engine = null;
        assertFalse(glThread.isAlive());
    }

    @Test
    public void settingsAreReadAtCreationAndWheneverOneChanges() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("back_color_key", "2").commit();
        show();
        // The atlas chosen by "2" gives the blue sky.
        await(() -> RecordingGLES.skyColours.size() == 1);
        assertEquals(BLUE_SKY, RecordingGLES.skyColours.get(0));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("back_color_key", "1").commit();
        // A setting changed while running is picked up, and "1" gives the purple sky.
        await(() -> RecordingGLES.skyColours.size() == 2);
        assertEquals(PURPLE_SKY, RecordingGLES.skyColours.get(1));

        // A value outside "0".."2" keeps the atlas that is loaded.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("back_color_key", "7").commit();
        Thread.sleep(300);
        assertEquals(2, RecordingGLES.skyColours.size());
    }

    @Test
    public void drawnObjectsReachGLWithTheirMatrixAlphaAndBlending() throws Exception {
        show();
        await(() -> draws() > 200);
        // The first frame begins with the sky at z -10, then the stars, drawn additively.
        RecordingGLES.Draw sky = RecordingGLES.draws.get(0);
        // At 1080x1920 the projection's half extents are 0.45 by 0.8, so the sky's 0.6 by 0.8
        // scale gives about 1.33 and 1.0: it covers the screen, with no x shift.
        assertTrue(sky.mvp[0] >= 1.0f && sky.mvp[5] >= 1.0f);
        assertEquals(0.0f, sky.mvp[12], 0.0f);
        assertEquals(1.0f, sky.alpha, 0.0f);
        assertEquals(GLES20.GL_ONE_MINUS_SRC_ALPHA, sky.blendDst);
        // The second draw, the first star, uses GL_ONE, which is the additive blend.
        assertEquals(GLES20.GL_ONE, RecordingGLES.draws.get(1).blendDst);
        // Between the far sky and the near clock, nothing falls outside the depth range.
        for (RecordingGLES.Draw draw : RecordingGLES.draws) {
            assertTrue(Math.abs(draw.mvp[14]) < 1.0f);
        }
        // The blinking tower lights pass alpha above 1 on.
        assertTrue(RecordingGLES.draws.stream().anyMatch(d -> d.alpha > 1.0f));
    }
}
