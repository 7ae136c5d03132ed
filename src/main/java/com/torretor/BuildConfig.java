package com.torretor;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
