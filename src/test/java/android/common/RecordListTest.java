/*
 * Twenty adds into a RecordList of capacity 1 must all be kept. get fills and returns the caller's
 * Entry, or yields one when passed null. Adds still work after trim, and after clear every get
 * throws.
 */
package android.common;

import static org.junit.Assert.*;

import android.ext.Entry;

import org.junit.Test;

public class RecordListTest {
	@Test
	public void addsPastCapacityAndReadsIntoEntry() {
		RecordList list = new RecordList(1);
		for (int i = 0; i < 20; i++)
			list.add(i, -i, i * 10, i % 2 == 0);
		assertEquals(20, list.getSize());
		Entry e = new Entry(0, 0, 0);
		assertSame(e, list.get(13, e));
		assertEquals(13, e.first);
		assertEquals(-13, e.second);
		assertEquals(130, e.value);
		// 13 is odd, so its flag was added as false.
		assertFalse(list.getFlag(13));
		assertEquals(40, list.get(4, null).value);
		list.trim();
		list.add(20, 0, 200, true);
		assertEquals(200, list.get(20, null).value);
		list.clear();
		try {
			list.get(0, e);
			fail();
		} catch (IndexOutOfBoundsException expected) {
			assertEquals("Invalid index 0, size is 0", expected.getMessage());
		}
	}
}
