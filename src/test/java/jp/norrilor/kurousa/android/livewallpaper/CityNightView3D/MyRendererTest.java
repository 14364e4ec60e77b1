/*
 * Drives MyRenderer the way the GL thread would, with settings from the default SharedPreferences,
 * and checks what each frame records in a RecordingScene: which atlas cells are drawn at which z,
 * with what position, alpha and rotation. The tests cover orientation, parallax offsets, the
 * clock, stars, tower and city lights, trains, the second-change flag and the frame delay set by
 * the animation speed.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The renderer as the GL thread drives it, with MyEffect drawing into a RecordingScene. Objects
 * are told apart by their atlas cell and z: the cell list is in res/values/arrays.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRendererTest {
    /** Digits 0-9 are clones of objects 6-15; letter n is object 18 + n, in cell 14 + n. */
    private static final int[] DIGIT_CELLS = {5, 6, 6, 6, 6, 7, 10, 11, 8, 9};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Sunday is 1; each letter is cell 14 plus its
     * distance from 'A', so MON gives cells 26, 28 and 27.
     */
    private static final String[] WEEKDAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    private Context context;
    private SharedPreferences prefs;
    private MyRenderer renderer;
    private RecordingScene scene;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Same order as on the device: settings are read before onSurfaceCreated and onSurfaceChanged
     * lay the scene out for width by height.
     */
    private void start(int width, int height) throws ReflectiveOperationException {
        renderer = new MyRenderer(context.getResources(), null, context);
        scene = RecordingScene.into(renderer, context);
        renderer.onChangePreference(context.getResources(), prefs);
        renderer.onSurfaceCreated(null);
        renderer.onSurfaceChanged(width, height);
    }

    /**
     * Clears the record first, so the returned list holds one frame only, in draw order.
     */
    private List<RecordingScene.Drawn> frame() {
        scene.drawn.clear();
        renderer.onDrawFrame();
        return new ArrayList<>(scene.drawn);
    }

    /**
     * z is compared within 1e-4 because it is a float; cell and z together pick out one part.
     */
    private static List<RecordingScene.Drawn> at(List<RecordingScene.Drawn> frame, int cell, float z) {
        return frame.stream().filter(d -> d.cell == cell && Math.abs(d.z - z) < 1e-4f).collect(Collectors.toList());
    }

    @Test
    public void everyRegisteredPartIsDrawnWithMatchingTextureCoordinates() throws Exception {
        start(1080, 1920);
        List<RecordingScene.Drawn> frame = frame();
        // Exactly one sky, at cell 0 and z -10, and it is drawn first, behind everything.
        assertEquals(1, at(frame, 0, -10.0f).size());
        assertEquals(0, frame.get(0).cell);
        Set<Integer> cells = frame.stream().map(d -> d.cell).collect(Collectors.toSet());
        // Cell 6 is left out because trains are hidden by default, as the train test shows.
        for (int cell : new int[] {0, 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 40}) {
            assertTrue("cell " + cell, cells.contains(cell));
        }
        for (RecordingScene.Drawn d : frame) {
            // Three floats per position against two per texture coordinate, so each vertex has its
            // UV pair.
            assertEquals(d.vertexFloats / 3, d.uvFloats / 2);
            // 6 indices are one quad of two triangles, 36 a box of twelve triangles.
            assertTrue(d.indices == 6 || d.indices == 36);
        }
    }

    @Test
    public void landscapeDrawsNothingAndPortraitAgainDraws() throws Exception {
        start(1920, 1080);
        // With width above height the renderer draws nothing at all.
        assertEquals(0, frame().size());
        renderer.onSurfaceChanged(1080, 1920);
        assertTrue(frame().size() > 40);
    }

    @Test
    public void parallaxTakesOffsetsFromZeroToOneAndCountsThemOnce() throws Exception {
        start(1080, 1920);
        renderer.OffsetsChanged(0.0f, 0.0f);
        // At offset 0 the part at cell 1, z -5, sits at x 0.15; at offset 1 it has moved by 0.24
        // to -0.09.
        assertEquals(0.15f, at(frame(), 1, -5.0f).get(0).x, 1e-5f);
        renderer.OffsetsChanged(1.0f, 0.0f);
        List<RecordingScene.Drawn> frame = frame();
        assertEquals(0.15f - 0.24f, at(frame, 1, -5.0f).get(0).x, 1e-5f);
        // The part at cell 4, z -8, turns with the offset: rotateY is 3 at offset 1.
        assertEquals(3.0f, at(frame, 4, -8.0f).get(0).rotateY, 1e-5f);
        // Offsets outside 0..1 are expected to leave the layout as it was at offset 1.
        renderer.OffsetsChanged(1.5f, 0.0f);
        renderer.OffsetsChanged(-0.5f, 0.0f);
        assertEquals(0.15f - 0.24f, at(frame(), 1, -5.0f).get(0).x, 1e-5f);
        // Turned to landscape and back: positions are laid out again, offsets still count once.
        renderer.onSurfaceChanged(1920, 1080);
        renderer.onSurfaceChanged(1080, 1920);
        assertEquals(0.15f - 0.24f, at(frame(), 1, -5.0f).get(0).x, 1e-5f);
    }

    @Test
    public void clockShowsTimeDateAndWeekdayInFrontWithBlinkingColon() throws Exception {
        start(1080, 1920);
        List<RecordingScene.Drawn> frame;
        Calendar before, after;
        // Repeated until the frame falls within one second, so the second, minute and weekday read
        // after it are the ones it drew.
        do {
            before = Calendar.getInstance();
            frame = frame();
            after = Calendar.getInstance();
        } while (before.get(Calendar.SECOND) != after.get(Calendar.SECOND));
        // The clock is everything drawn at z -1, the nearest z in the scene.
        List<RecordingScene.Drawn> clock = frame.stream().filter(d -> d.z == -1.0f).collect(Collectors.toList());
        // These parts must be drawn last, since the projection is orthographic and only draw order
        // puts them in front.
        assertEquals(clock, frame.subList(frame.size() - clock.size(), frame.size()));
        assertEquals(40, clock.get(0).cell);
        assertEquals(-0.46f, clock.get(0).x, 1e-5f);

        int colons = at(clock, 12, -1.0f).size();
        // The colon at cell 12 shows twice on even seconds and once on odd ones.
        assertEquals(after.get(Calendar.SECOND) % 2 == 0 ? 2 : 1, colons);
        List<RecordingScene.Drawn> minuteOnes = clock.stream()
                .filter(d -> Math.abs(d.x - 0.14f) < 1e-4f && Math.abs(d.y - 0.26f) < 1e-4f).collect(Collectors.toList());
        assertEquals(1, minuteOnes.size());
        // The minute's ones digit is the part at x 0.14, y 0.26; at 37 minutes it must be
        // DIGIT_CELLS[7], cell 11.
        assertEquals(DIGIT_CELLS[after.get(Calendar.MINUTE) % 10], minuteOnes.get(0).cell);

        String weekday = WEEKDAYS[after.get(Calendar.DAY_OF_WEEK) - 1];
        List<RecordingScene.Drawn> letters = clock.stream()
                .filter(d -> Math.abs(d.y - 0.11f) < 1e-4f && d.x > 0.05f).collect(Collectors.toList());
        assertEquals(3, letters.size());
        for (int i = 0; i < 3; i++) {
            // The letters at y 0.11 right of x 0.05 spell the weekday in draw order.
            assertEquals(14 + weekday.charAt(i) - 'A', letters.get(i).cell);
        }
        // The AM or PM mark is the part drawn at alpha 0.3: 'A' at cell 14 before noon, 'P' at
        // cell 29 from noon on.
        RecordingScene.Drawn amPm = clock.stream().filter(d -> d.alpha == 0.3f).findFirst().get();
        assertEquals(after.get(Calendar.HOUR_OF_DAY) >= 12 ? 14 + 'P' - 'A' : 14, amPm.cell);
    }

    @Test
    public void starsTwinkleAndHideWithTheirSetting() throws Exception {
        start(1080, 1920);
        // Frame 0 shows stars 3 to 7 and hides stars 0 to 2; later frames show them now and then.
        Set<Float> first = at(frame(), 14, -9.7f).stream().map(d -> d.y).collect(Collectors.toSet());
        // Stars are told apart by their y; these five are the ones shown in frame 0.
        assertEquals(Set.of(0.400f, 0.273f, 0.506f, 0.480f, 0.456f), first);
        boolean lowStarShown = false;
        for (int i = 0; i < 20; i++) {
            // The star at y 0.015 is expected in at least one of the next 20 frames.
            lowStarShown |= at(frame(), 14, -9.7f).stream().anyMatch(d -> d.y == 0.015f);
        }
        assertTrue(lowStarShown);

        prefs.edit().putBoolean("stars_show_key", false).commit();
        renderer.onChangePreference(context.getResources(), prefs);
        // With stars_show_key false, nothing is drawn in the stars' z range between -9.9 and -9.6.
        assertTrue(frame().stream().noneMatch(d -> d.z > -9.9f && d.z < -9.6f));
    }

    @Test
    public void towerLightsBlinkAndCityLightFlickers() throws Exception {
        // Speed "0" keeps the frame delay short, as frameDelayFollowsAnimationSpeed checks, so 400
        // frames run quickly.
        prefs.edit().putString("anim_speed_key", "0").commit();
        start(1080, 1920);
        Set<Float> red = new java.util.HashSet<>();
        Set<Float> city = new java.util.HashSet<>();
        for (int i = 0; i < 400; i++) {
            List<RecordingScene.Drawn> frame = frame();
            // One alpha each is kept per frame for the red tower light, cell 7 at z -7.95, and the
            // city light, cell 17 at z -6.45.
            red.add(at(frame, 7, -7.95f).get(0).alpha);
            city.add(at(frame, 17, -6.45f).get(0).alpha);
        }
        assertTrue(red.stream().allMatch(a -> a >= 0.0f && a <= 2.0f));
        // The tower alpha stays within 0 to 2 and comes near both ends within 400 frames.
        assertTrue(red.stream().anyMatch(a -> a > 1.9f) && red.stream().anyMatch(a -> a < 0.1f));
        assertTrue(city.size() > 10);
        // The city light takes more than ten different alphas, all between 0.09 and 0.91.
        assertTrue(city.stream().allMatch(a -> a >= 0.09f && a <= 0.91f));
    }

    @Test
    public void trainsStartAtRandomAndCrossOnlyWhenShown() throws Exception {
        start(1080, 1920);
        // Trains are hidden by default: nothing at cell 6, z -5.2.
        assertEquals(0, at(frame(), 6, -5.2f).size());

        prefs.edit().putBoolean("train_show_key", true).putInt("train_frequency_key", 159).commit();
        renderer.onChangePreference(context.getResources(), prefs);
        // At frequency 159 a parked train starts with odds 1 in 10 a frame.
        float east = -1.3f, west = 1.3f;
        // Frames run until both trains have left their parked x, -1.3 for the eastbound at z -5.2
        // and 1.3 for the westbound at z -5.15, or until 300 frames pass.
        for (int i = 0; i < 300 && (east == -1.3f || west == 1.3f); i++) {
            List<RecordingScene.Drawn> frame = frame();
            east = at(frame, 6, -5.2f).get(0).x;
            west = at(frame, 6, -5.15f).get(0).x;
        }
        // The 300 ms pause gives both trains time to travel; each must then be more than 0.1
        // further along its own direction.
        Thread.sleep(300);
        frame();
        List<RecordingScene.Drawn> frame = frame();
        assertTrue(at(frame, 6, -5.2f).get(0).x > east + 0.1f);
        assertTrue(at(frame, 6, -5.15f).get(0).x < west - 0.1f);
    }

    @Test
    public void secondChangeIsFlaggedOnlyOnTheFirstFrameOfASecond() throws Exception {
        start(1080, 1920);
        boolean[] changed = new boolean[3];
        for (int i = 0; i < 3; i++) {
            frame();
            // The flag as each frame leaves it.
            changed[i] = SystemInfo.bSecChanged;
        }
        // Frames 2 and 3 come about 20 ms apart, so at most one of them starts a new second.
        assertTrue(changed[0]);
        assertTrue(!changed[1] || !changed[2]);
    }

    @Test
    public void frameDelayFollowsAnimationSpeed() throws Exception {
        renderer = new MyRenderer(context.getResources(), null, context);
        long slow = timeTenFrames("2");
        long fast = timeTenFrames("0");
        long notANumber = timeTenFrames("fast");
        // Speed "2" takes at least 400 ms for ten frames, so at least 40 ms each, while "0" and
        // the non-numeric "fast" both stay under 300 ms.
        assertTrue(slow >= 400);
        assertTrue(fast < 300 && notANumber < 300);
    }

    /**
     * Sets the speed, makes the renderer read settings again, then times ten frames drawn with no
     * surface set.
     */
    private long timeTenFrames(String speed) {
        prefs.edit().putString("anim_speed_key", speed).commit();
        renderer.onChangePreference(context.getResources(), prefs);
        long start = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            renderer.onDrawFrame();
        }
        return System.currentTimeMillis() - start;
    }
}
