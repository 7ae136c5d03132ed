/*
 * Provides logging entry points whose bodies are empty, so every call is discarded.
 */
package com.torretor.utils;

public class MyLog {
	public static void e(String tag, String msg) {
	}
	
	public static void d(String tag, String msg) {
	}

	public static void a(String tag, String msg) {
	}
	
	public static void b(String tag, String msg) {
	}
}
