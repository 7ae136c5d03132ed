/*
 * Four priority levels, each twice the one below, from 2 to 16.
 */
package com.torretor.net;

public class PRIORITY {
	public final static int PRIORITY_LOW = 2;
	public final static int PRIORITY_MEDIUM = 4;
	public final static int PRIORITY_HIGH = 8;
	public final static int PRIORITY_MOST = 16;
}
