/*
 * Test helper: Robolectric's GLES20 shadow, also recording what the scene hands to GL. GLES30
 * calls of GLES20's methods reach it as well.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each setter keeps only its latest value in a static field, and each glDrawElements snapshots
 * those values, so a draw records whatever was set last, across programs and tests.
 */
@Implements(GLES20.class)
public class RecordingGLES extends ShadowGLES20 {
    /** The state that one glDrawElements drew with. */
    static final class Draw {
        final float[] mvp;
        final float alpha;
        final int blendDst;

        Draw(float[] mvp, float alpha, int blendDst) {
            this.mvp = mvp;
            this.alpha = alpha;
            this.blendDst = blendDst;
        }
    }

    static final List<Draw> draws = new CopyOnWriteArrayList<>();
    /** For each atlas upload, the RGB of pixel (1, 1), inside the sky's cell. */
    static final List<List<Integer>> skyColours = new CopyOnWriteArrayList<>();
    /**
     * reset() leaves these fields untouched, so their values carry over from earlier draws.
     */
    private static float[] mvp;
    private static float alpha;
    private static int blendDst;

    static void reset() {
        draws.clear();
        skyColours.clear();
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        // Takes the 16 floats starting at offset and ignores count and transpose; copying them
        // keeps the record fixed if the caller reuses its array.
        mvp = Arrays.copyOfRange(value, offset, offset + 16);
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        // The location is ignored, so any glUniform1f call overwrites alpha.
        alpha = x;
    }

    @Implementation
    protected static void glBlendFunc(int sfactor, int dfactor) {
        blendDst = dfactor;
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        draws.add(new Draw(mvp, alpha, blendDst));
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalformat, int width, int height,
            int border, int format, int type, Buffer pixels) {
        ByteBuffer bytes = (ByteBuffer) pixels;
        // With four bytes per pixel, row 1 starts at width * 4 and column 1 adds 4, so a 512-wide
        // atlas gives 2052; & 0xff turns signed bytes into 0 to 255.
        int o = (width + 1) * 4;
        skyColours.add(Arrays.asList(bytes.get(o) & 0xff, bytes.get(o + 1) & 0xff, bytes.get(o + 2) & 0xff));
    }
}
