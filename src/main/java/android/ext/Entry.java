package android.ext;

/**
 * One record of a RecordList: its two longs and its int value.
 */
public class Entry {
	public long first;
	public long second;
	public int value;

	public Entry(long first, long second, int value) {
		this.first = first;
		this.second = second;
		this.value = value;
	}
}
