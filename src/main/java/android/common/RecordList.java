/*
 * Stores a growable list of records in parallel arrays: two longs per record in one array, plus an
 * int and a boolean flag in two others. add appends and grows capacity on demand. get copies a
 * record's longs and int into an Entry. The flag is read and written separately, and trim or clear
 * shrink capacity or the logical size.
 */
package android.common;

import android.ext.Entry;

public class RecordList {
	/**
	 * Record k keeps first at 2k and second at 2k+1, so this array is twice the capacity of value
	 * and info.
	 */
	private long runlength[];
	private int value[];
	private boolean info[];
	public int size;
	/**
	 * Always throws; it never actually returns.
	 */
	public static IndexOutOfBoundsException invalidIndex(int i, int size_) {
		throw new IndexOutOfBoundsException("Invalid index " + i
				+ ", size is " + size_);
	}
	public RecordList() {
		this(0);
	}

	public RecordList(int initialCapacity) {
		resize(ContainerHelpers.idealCapacity(initialCapacity));
	}

	private void resize(int n) {
		long new_array_long[];
		int new_array_int[];
		boolean new_array_bool[];
		if (n == 0) {
			new_array_long = ContainerHelpers.EMPTY_LONGS;
			new_array_int = ContainerHelpers.EMPTY_INTS;
			new_array_bool = ContainerHelpers.EMPTY_BOOLEANS;
		} else {
			new_array_long = new long[n * 2];
			new_array_int = new int[n];
			new_array_bool = new boolean[n];
		}
		// Only live records are copied, so n must be at least size or arraycopy fails.
		int sizeI = this.size;
		if (sizeI != 0) {
			System.arraycopy(this.runlength, 0, new_array_long, 0, sizeI * 2);
			System.arraycopy(this.value, 0, new_array_int, 0, sizeI);
			System.arraycopy(this.info, 0, new_array_bool, 0, sizeI);
		}
		this.runlength = new_array_long;
		this.value = new_array_int;
		this.info = new_array_bool;
	}

	private void grow() {
		int sizeI = this.size;
		// Adds 12 slots while size is below 6, otherwise half again: size 4 becomes 16 and size 20
		// becomes 30.
		resize(sizeI + (sizeI < 6 ? 12 : sizeI >> 1));
	}

	public void add(long first, long second, int value, boolean info) {
		int n = size;
		if (n == this.value.length)
			grow();
		runlength[n * 2 + 0] = first;
		runlength[n * 2 + 1] = second;
		this.value[n] = value;
		this.info[n] = info;
		size = n + 1;
	}

	public void ensureCapacity(int n) {
		if (value.length < n)
			resize(n);
	}

	/**
	 * Reuses result when one is given, so no Entry is allocated; the flag is not part of Entry and
	 * must be read with getFlag.
	 */
	public Entry get(int i, Entry result) {
		if (i >= this.size)
			invalidIndex(i, this.size);
		if (result == null)
			return new Entry(this.runlength[i * 2 + 0], this.runlength[i * 2 + 1], this.value[i]);
		result.first = this.runlength[i * 2 + 0];
		result.second = this.runlength[i * 2 + 1];
		result.value = this.value[i];
		return result;
	}

	public boolean getFlag(int index) {
		return this.info[index];
	}

	public void setFlag(int index, boolean flag) {
		this.info[index] = flag;
	}

	/**
	 * Shrinks capacity to exactly size; with size 0 it switches to the shared empty arrays.
	 */
	public void trim() {
		if (this.size != this.info.length)
			resize(this.size);
	}
	public int getSize() {
		return this.size;
	}
	/**
	 * Capacity and old contents stay; later adds overwrite them.
	 */
	public void clear() {
		this.size = 0;
	}
}
