/*
 * Drives the native engine from the GL thread: onSurfaceCreated binds and initialises it, each
 * frame steps it while alive, and killBOS2 finishes it once. BasemarkOSII.onTouch writes the
 * static touch fields, and this class reads them.
 */
package com.sybedex.BasemarkOSII;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EngineRenderer implements GLSurfaceView.Renderer {
	
	private boolean bos2_alive;
	
	public boolean isBOS2Alive()
	{
		return bos2_alive;		
	}
	
	public void killBOS2()
	{		
		if(bos2_alive)
		{
			System.out.println("FINISH!.");
			EngineLib.finish();
			bos2_alive = false;			
		}
	}

	public EngineRenderer() {
		bos2_alive = false;
	}
	
	public void onDrawFrame(GL10 gl) {
		if(bos2_alive)
		{
			EngineLib.step();
		}
		// No move has changed mouse_ppos_x since mouse_moved was set, so a zero drag is sent once
		// and -1 stops repeats.
		if(Math.abs(mouse_moved - mouse_ppos_x)<0.0001)
		{
			EngineLib.inputDrag(0,0);
			mouse_moved = -1;
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		EngineLib.resize(width, height);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		EngineLib.netBindJavaVM();
		EngineLib.init();
		bos2_alive = true;
	}
	
	static public boolean mouse_down = false;
	static public float mouse_pos_x = 0.0f;	
	static public float mouse_pos_y = 0.0f;	
	static public float mouse_ppos_x = 0.0f;
	static public float mouse_ppos_y = 0.0f;
	static public float mouse_moved = 0.0f;
}
