package lasm;

import java.util.Arrays;

/**
 * The instructions an assembler has emitted, in order.
 */
public class CodeBuffer {
	private int[] code = new int[16];
	private int size;

	/**
	 * Appends one instruction and returns its index.
	 */
	public int emit(int ins) {
		if (size == code.length)
			code = Arrays.copyOf(code, size * 2);
		code[size] = ins;
		return size++;
	}

	public int[] toArray() {
		return Arrays.copyOf(code, size);
	}
}
