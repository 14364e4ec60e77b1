package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.opengl.GLES30;
import android.util.Log;

/**
 * OpenGL ES helpers for the objects and the scene; each call needs a current context.
 */
public class GLES32Utils {

	public static void deleteBuffer(int buffer) {
		GLES30.glDeleteBuffers(1, new int[] {buffer}, 0);
	}

	/**
	 * Compiles both shaders and links them into a new program. A failure is logged with GL's own
	 * message.
	 */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int program = GLES30.glCreateProgram();
		GLES30.glAttachShader(program, compileShader(GLES30.GL_VERTEX_SHADER, vertexSource));
		GLES30.glAttachShader(program, compileShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource));
		GLES30.glLinkProgram(program);
		int[] status = new int[1];
		GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e("GLES32Utils", "link: " + GLES30.glGetProgramInfoLog(program));
		}
		return program;
	}

	private static int compileShader(int type, String source) {
		int shader = GLES30.glCreateShader(type);
		GLES30.glShaderSource(shader, source);
		GLES30.glCompileShader(shader);
		int[] status = new int[1];
		GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e("GLES32Utils", "compile: " + GLES30.glGetShaderInfoLog(shader));
		}
		return shader;
	}
}
