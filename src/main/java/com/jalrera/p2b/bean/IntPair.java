/*
 * Mutable pair of two ints, read and written directly through its public fields.
 */
package com.jalrera.p2b.bean;

public class IntPair {
	public int first;
	public int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
