/*
 * Declares the entry points into the native engine library that the activity, renderer, network
 * and upload classes call.
 */
package com.sybedex.BasemarkOSII;

public class EngineLib
{
    /**
     * Loads the library when the class is first used, before any native method can be called.
     */
    static
	{
		System.loadLibrary("bos2engine");
	}
    
    static public native void init();
    static public native void resize(int w, int h);
    static public native void step();
    static public native void inputTouch(float x, float y);
    static public native void inputDrag(float x,float y);
    static public native void inputRelease();
    static public native boolean inputBackButton();
    static public native void APKPathString(String s);
    static public native void internalMemoryPath(String s);
    static public native void externalMemoryPath(String s);
    static public native void netBindJavaVM();
    static public native void SendResponseString(String s);
    static public native void SendScore(double score);
    static public native void GotScore(float[] scores);
    static public native void finish();
}
