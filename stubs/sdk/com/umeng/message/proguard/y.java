package com.umeng.message.proguard;

/** Stand-in for the Umeng push SDK's class y; y.e is the checked exception of addAlias/removeAlias. */
public class y {
	public static class e extends Exception {
		public e(String message) {
			super(message);
		}
	}
}
