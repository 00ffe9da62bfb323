package android.common;

/**
 * Shared empty arrays and the capacity rule of the containers in this package.
 */
public class ContainerHelpers {
	public static final long[] EMPTY_LONGS = new long[0];
	public static final int[] EMPTY_INTS = new int[0];
	public static final boolean[] EMPTY_BOOLEANS = new boolean[0];

	public static int idealCapacity(int need) {
		return Math.max(need, 0);
	}
}
