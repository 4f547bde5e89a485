/*
 * An OpenGL ES 2.0 surface with either an 8-bit RGBA translucent config or an opaque RGB565 one,
 * each with the caller's depth and stencil bits, drawn by an EngineRenderer that finish() asks to
 * shut down.
 */
package com.sybedex.BasemarkOSII;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

public class EngineView extends GLSurfaceView {

	private EngineRenderer renderer;

	public EngineView(Context context, boolean translucent, int depth, int stencil) {
		super(context);

		setEGLContextClientVersion(2);
		if (translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		} else {
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
		}

		renderer = new EngineRenderer();
		setRenderer(renderer);
	}

	public void finish() {
		renderer.killBOS2();
	}
}
