/*
 * Draws Object3D meshes with OpenGL ES 3, in call order, through one program that samples one
 * shared atlas texture. The projection is orthographic, so z orders nothing: MyEffect draws back
 * to front. onSettingChanged may come from any thread; every GL call happens on the GL thread, in
 * onChangeViewport and drawObject.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class GLScene {
	private static final String VERTEX_SHADER =
			"#version 300 es\n" +
			"uniform mat4 uMvp;\n" +
			"layout(location = 0) in vec4 aPosition;\n" +
			"layout(location = 1) in vec2 aTexCoord;\n" +
			"out vec2 vTexCoord;\n" +
			"void main() {\n" +
			"  gl_Position = uMvp * aPosition;\n" +
			"  vTexCoord = aTexCoord;\n" +
			"}\n";
	private static final String FRAGMENT_SHADER =
			"#version 300 es\n" +
			"precision mediump float;\n" +
			"uniform sampler2D uTexture;\n" +
			"uniform bool uUseTexture;\n" +
			"uniform float uAlpha;\n" +
			"in vec2 vTexCoord;\n" +
			"out vec4 fragColor;\n" +
			"void main() {\n" +
			"  vec4 color = uUseTexture ? texture(uTexture, vTexCoord) : vec4(1.0);\n" +
			"  fragColor = vec4(color.rgb, color.a * uAlpha);\n" +
			"}\n";
	/**
	 * The atlas: 512x512 RGBA bytes with no header.
	 */
	private static final int ATLAS_SIZE = 512;

	private final Context mContext;
	/**
	 * The atlas asset that the settings name, and the one uploaded to mTexture.
	 */
	private volatile String mTextureFile;
	private String mLoadedTextureFile;
	private EGLContext mEglContext;
	private int mProgram, mTexture;
	private int muMvp, muAlpha, muUseTexture;
	private final float[] mProjection = new float[16];
	private final float[] mMvp = new float[16];

	public GLScene(Context context) {
		mContext = context;
		Matrix.setIdentityM(mProjection, 0);
	}

	public void onSettingChanged(SettingInfo info) {
		mTextureFile = info.msTextureFile;
	}

	public void onChangeViewport(int width, int height) {
		// A new context holds nothing that was made in the old one, so all is made again.
		EGLContext current = EGL14.eglGetCurrentContext();
		if (!current.equals(mEglContext)) {
			mEglContext = current;
			mProgram = 0;
			mTexture = 0;
			mLoadedTextureFile = null;
		}
		GLES30.glViewport(0, 0, width, height);
		// The sky, the -1..1 square scaled 0.6 x 0.8, just covers the screen.
		float halfHeight = Math.min(0.8f, 0.6f * height / width);
		float halfWidth = halfHeight * width / height;
		Matrix.orthoM(mProjection, 0, -halfWidth, halfWidth, -halfHeight, halfHeight, 0.1f, 20.0f);
	}

	/**
	 * Draws obj as it stands now: blend mode 3 adds to what is drawn, any other blends by alpha.
	 */
	public void drawObject(Object3D obj) {
		if (mProgram == 0) {
			createGL();
		}
		String file = mTextureFile;
		if (file != null && !file.equals(mLoadedTextureFile)) {
			loadTexture(file);
		}
		Matrix.multiplyMM(mMvp, 0, mProjection, 0, obj.getModelMatrix(), 0);
		GLES30.glUniformMatrix4fv(muMvp, 1, false, mMvp, 0);
		GLES30.glUniform1f(muAlpha, obj.getAlpha());
		GLES30.glUniform1i(muUseTexture, obj.getUseTexture() ? 1 : 0);
		GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA,
				obj.getBlendMode() == 3 ? GLES30.GL_ONE : GLES30.GL_ONE_MINUS_SRC_ALPHA);
		GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0,
				Object3D.makeFloatBuffer(obj.getVertexBuffer()));
		if (obj.getUseTexture()) {
			GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 0,
					Object3D.makeFloatBuffer(obj.getTextureUVBuffer()));
			GLES30.glEnableVertexAttribArray(1);
		} else {
			GLES30.glDisableVertexAttribArray(1);
		}
		int[] index = obj.getIndexBuffer();
		short[] indices = new short[obj.getIndexCount()];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = (short) index[i];
		}
		GLES30.glDrawElements(GLES30.GL_TRIANGLES, indices.length, GLES30.GL_UNSIGNED_SHORT,
				Object3D.makeShortBuffer(indices));
	}

	public void release() {
		GLES30.glDeleteTextures(1, new int[] {mTexture}, 0);
		GLES30.glDeleteProgram(mProgram);
		mProgram = 0;
		mTexture = 0;
		mLoadedTextureFile = null;
	}

	private void createGL() {
		mProgram = GLES32Utils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		GLES30.glUseProgram(mProgram);
		muMvp = GLES30.glGetUniformLocation(mProgram, "uMvp");
		muAlpha = GLES30.glGetUniformLocation(mProgram, "uAlpha");
		muUseTexture = GLES30.glGetUniformLocation(mProgram, "uUseTexture");
		GLES30.glEnableVertexAttribArray(0);
		GLES30.glEnable(GLES30.GL_BLEND);
		GLES30.glEnable(GLES30.GL_CULL_FACE);

		int[] textures = new int[1];
		GLES30.glGenTextures(1, textures, 0);
		mTexture = textures[0];
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTexture);
		GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
		GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
		GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
		GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
	}

	private void loadTexture(String file) {
		byte[] bytes = new byte[ATLAS_SIZE * ATLAS_SIZE * 4];
		try (DataInputStream in = new DataInputStream(mContext.getAssets().open(file))) {
			in.readFully(bytes);
		} catch (IOException e) {
			Log.e("GLScene", "atlas " + file, e);
		}
		ByteBuffer pixels = ByteBuffer.allocateDirect(bytes.length);
		pixels.put(bytes);
		pixels.position(0);
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTexture);
		GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, ATLAS_SIZE, ATLAS_SIZE, 0,
				GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixels);
		mLoadedTextureFile = file;
	}
}
