/*
 * Holds two public, mutable values; the empty constructor leaves both null.
 */
package com.torretor.utils;

/**
 * 用于两个数值构建的键值对
 */
public class KeyValuePair<First,Second> {
	public First first;
	public Second second;

	public KeyValuePair(First f, Second s) {
		first = f;
		second = s;
	}
	
	public KeyValuePair(){
	}
}
