/*
 * Checks three helpers from LuaJ's lib packages: SortedList keeps its elements in order and
 * rejects positional writes, StringBuilderWriter appends into the builder it was given, and
 * ZipUtils round-trips a directory and reports, rather than extracts, an entry whose path leaves
 * the target.
 */
package org.luaj.vm2.lib;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.luaj.vm2.lib.json.SortedList;
import org.luaj.vm2.lib.json.StringBuilderWriter;
import org.luaj.vm2.lib.utils.ZipUtils;

public class LibUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sortedListKeepsOrder() {
		SortedList<Integer> list = new SortedList<Integer>();
		list.addAll(Arrays.asList(5, 1, 3));
		list.add(2);
		assertEquals(Arrays.asList(1, 2, 3, 5), list);
		// Turning on reverse sorting reorders the elements already held.
		list.setReverseSorting(true);
		assertEquals(Arrays.asList(5, 3, 2, 1), list);
		try {
			// Both positional writes throw, since placing a value at a chosen index could break
			// the order.
			list.set(0, 9);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			list.add(0, 9);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void stringBuilderWriterWritesIntoCallersBuilder() throws Exception {
		StringBuilder sb = new StringBuilder("a");
		StringBuilderWriter w = new StringBuilderWriter(sb);
		w.write("bc");
		// Offset 1 and length 1 take only 'd' from the array.
		w.write(new char[] { 'x', 'd' }, 1, 1);
		assertEquals("abcd", sb.toString());
		assertEquals("abcd", w.toString());
		try {
			new StringBuilderWriter((StringBuilder) null);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void zipsAndUnzipsDirectory() throws Exception {
		File dir = tmp.newFolder("src");
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "a.txt").toPath(), "top".getBytes());
		Files.write(new File(dir, "sub/a.txt").toPath(), "inner".getBytes());
		String zip = new File(tmp.getRoot(), "a.zip").getPath();
		// Both calls return the path they wrote to on success.
		assertEquals(zip, ZipUtils.zipFileOrDirectory(dir.getPath(), zip));
		File out = new File(tmp.getRoot(), "out");
		assertEquals(out.getPath(), ZipUtils.unzipFile(zip, out.getPath()));
		// The archive keeps the zipped folder's own name, so its files land under out/src.
		assertEquals("top", new String(Files.readAllBytes(new File(out, "src/a.txt").toPath())));
		assertEquals("inner", new String(Files.readAllBytes(new File(out, "src/sub/a.txt").toPath())));
	}

	@Test
	public void unzipRefusesEntryOutsideTarget() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			zos.putNextEntry(new ZipEntry("../evil.txt"));
			zos.write(1);
		}
		// For "../evil.txt" the result is a message string, not an exception, and nothing is
		// written beside the target.
		String r = ZipUtils.unzipFile(zip.getPath(), new File(tmp.getRoot(), "out").getPath());
		assertTrue(r.startsWith("Zip entry is outside"));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
