/*
 * Tracks a table constructor while it is parsed: counts of keyed and positional entries,
 * positional ones awaiting a store, and the most recent item.
 */
package luaj.parser;

public class ConsControl {
	public ExpDesc table; // table descriptor
	public int nHash; // total number of `record' elements
	public int nArray; // total number of array elements
	public int toStore; // number of array elements pending to be stored
	public ExpDesc value = new ExpDesc(); // last list item read
}
