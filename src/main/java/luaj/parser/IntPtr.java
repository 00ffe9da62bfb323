/*
 * Points at one element of an int array so a callee can read or overwrite it; writes go straight
 * into the shared array.
 */
package luaj.parser;

public class IntPtr {
	public final int[] array;
	public final int index;

	public IntPtr(int[] array, int index) {
		this.array = array;
		this.index = index;
	}

	public int get() {
		return array[index];
	}

	public void set(int value) {
		array[index] = value;

	}

}
