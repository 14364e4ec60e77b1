/*
 * Test helper: the real GLScene, also keeping how each object stood when it was handed over.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

class RecordingScene extends GLScene {
    static final class Drawn {
        /** The model matrix's translation, offset included. */
        final float x, y, z;
        final float rotateY, alpha;
        /** The atlas cell (column + 8 * row) that the first texture coordinate falls in. */
        final int cell;
        final int vertexFloats, uvFloats, indices;

        Drawn(Object3D o) {
            float[] model = o.getModelMatrix();
            x = model[12];
            y = model[13];
            z = model[14];
            rotateY = o.mRotateY;
            alpha = o.getAlpha();
            float[] uv = o.getTextureUVBuffer();
            cell = (int) (uv[0] * 8) + 8 * (int) (uv[1] * 8);
            vertexFloats = o.getVertexBuffer().length;
            uvFloats = uv.length;
            indices = o.getIndexCount();
        }
    }

    final List<Drawn> drawn = new ArrayList<>();

    RecordingScene(Context context) {
        super(context);
    }

    /** Puts a RecordingScene in place of the one that renderer made. */
    static RecordingScene into(MyRenderer renderer, Context context) throws ReflectiveOperationException {
        RecordingScene scene = new RecordingScene(context);
        java.lang.reflect.Field field = MyRenderer.class.getDeclaredField("mScene");
        field.setAccessible(true);
        field.set(renderer, scene);
        return scene;
    }

    @Override
    public void drawObject(Object3D obj) {
        drawn.add(new Drawn(obj));
        super.drawObject(obj);
    }
}
