package android.ext.utils;

public class Requirements {
	/**
	 * Returns the object given, or throws a NullPointerException when it is null.
	 */
	public static <T> T requireNotNull(T obj) {
		if (obj == null)
			throw new NullPointerException();
		return obj;
	}
}
