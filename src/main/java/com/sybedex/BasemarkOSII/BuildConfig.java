package com.sybedex.BasemarkOSII;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
