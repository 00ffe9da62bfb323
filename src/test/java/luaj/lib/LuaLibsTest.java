/*
 * Each test runs Lua chunks in fresh GlobalsStack globals with DIR set to the temporary folder,
 * and checks returned values by 1-based position. The stack library's state outlives one globals:
 * runsScriptThreads starts a thread in one chunk and stops it from a later chunk through
 * stack.setValue, while Java reaches the same thread through GlobalsStack.getScriptThread.
 */
package luaj.lib;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.robolectric.RobolectricTestRunner;

/**
 * The file and stack libraries, called from Lua in the globals that scripts get.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaLibsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * invoke rather than call keeps every returned value, not only the first.
	 */
	private Varargs lua(String script) throws Exception {
		Globals g = GlobalsStack.newGlobals();
		g.set("DIR", tmp.getRoot().getPath());
		return g.load(script).invoke();
	}

	@Test
	public void inspectsFilesAndPaths() throws Exception {
		Files.write(tmp.newFile("a.txt").toPath(), new byte[2048]);
		Varargs r = lua("local p = DIR .. '/a.txt'\n"
				+ "local whole, n = file.path('/a//b/c.txt')\n"
				+ "return file.size(p), file.size(p, false), file.exists(p), file.check(p), file.check(DIR),"
				+ " file.check(DIR .. '/no'), file.list(DIR)[1], file.mkdir(DIR .. '/d'), file.mkdir(DIR .. '/d'),"
				+ " whole, n, file.path('/a/b/c.txt', -1), file.path('/a/b/c.txt', 0), file.path('/a/b/c.txt', 2),"
				+ " file.pathEnd('x/y.tar.gz'), file.pathEnd('x/y.tar.gz', true), file.lastTime(p), #file.read(p),"
				+ " file.pathEnd('x/y')");
		// 2048 bytes report as "2.0K" by default; passing false as the second argument gives the
		// plain byte count.
		assertEquals("2.0K", r.tojstring(1));
		assertEquals(2048, r.toint(2));
		assertTrue(r.toboolean(3));
		// check codes: 1 for a file, 2 for a directory, 0 for a missing path.
		assertEquals(1, r.toint(4));
		assertEquals(2, r.toint(5));
		assertEquals(0, r.toint(6));
		assertEquals(new File(tmp.getRoot(), "a.txt").getPath(), r.tojstring(7));
		assertTrue(r.toboolean(8));
		assertFalse(r.toboolean(9));
		// One argument collapses the doubled slash and also returns 4 as the count; with an index,
		// -1 gives the parent "/a/b", 0 the last name and 2 the prefix "/a".
		assertEquals("/a/b/c.txt", r.tojstring(10));
		assertEquals(4, r.toint(11));
		assertEquals("/a/b", r.tojstring(12));
		assertEquals("c.txt", r.tojstring(13));
		assertEquals("/a", r.tojstring(14));
		// pathEnd drops only the last extension unless true is passed, and a name without a dot
		// comes back whole.
		assertEquals("y.tar", r.tojstring(15));
		assertEquals("y.tar.gz", r.tojstring(16));
		// Only the timestamp's shape is checked, since the file's modification time depends on
		// when the test runs.
		assertTrue(r.tojstring(17).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(2048, r.toint(18));
		assertEquals("y", r.tojstring(19));
	}

	@Test
	public void errorPaths() throws Exception {
		File f = tmp.newFile("f");
		// Failures come back as values, not Lua errors: a missing file reads as false, listing a
		// plain file gives "error", zip with two arguments returns its message text, and running a
		// missing script returns false plus a message naming the file.
		Varargs r = lua("return file.read(DIR .. '/none'), file.list(DIR .. '/f'), file.zip('a', 'b'),"
				+ " stack.run('x', DIR .. '/none.lua')");
		assertEquals(LuaValue.FALSE, r.arg(1));
		assertEquals("error", r.tojstring(2));
		assertEquals("参数数目不匹配！", r.tojstring(3));
		assertEquals(LuaValue.FALSE, r.arg(4));
		assertTrue(r.tojstring(5).contains("none.lua"));
		assertTrue(f.exists());
	}

	@Test
	public void execRunsShellCommand() throws Exception {
		// touch must be on the PATH; the file it creates is the only evidence the command ran.
		lua("file.exec('touch', DIR .. '/made')");
		assertTrue(new File(tmp.getRoot(), "made").exists());
	}

	@Test
	public void downloadsUrlIntoPath() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/f", ex -> {
			ex.sendResponseHeaders(200, 5);
			try (OutputStream out = ex.getResponseBody()) {
				out.write("hello".getBytes());
			}
		});
		server.start();
		try {
			String url = "'http://127.0.0.1:" + server.getAddress().getPort() + "/f'";
			// The second target's folder "new" does not exist yet, so download must create missing
			// parent folders.
			Varargs r = lua("return file.download(" + url + ", DIR .. '/got'), file.download(" + url + ", DIR .. '/new/got')");
			assertEquals("下载成功", r.tojstring(1));
			assertEquals("hello", new String(Files.readAllBytes(new File(tmp.getRoot(), "got").toPath())));
			assertEquals("下载成功", r.tojstring(2));
			assertEquals("hello", new String(Files.readAllBytes(new File(tmp.getRoot(), "new/got").toPath())));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void zipsAndUnzipsWithPassword() throws Exception {
		Files.write(tmp.newFile("z.txt").toPath(), "zipped".getBytes());
		// The fourth argument "unzip" switches the same call to extracting into DIR/out, with the
		// password the archive was made with.
		Varargs r = lua("return file.zip(DIR .. '/z.txt', DIR .. '/z.zip', 'pw'),"
				+ " file.zip(DIR .. '/z.zip', DIR .. '/out', 'pw', 'unzip')");
		assertEquals("压缩成功", r.tojstring(1));
		assertEquals("解压成功", r.tojstring(2));
		assertEquals("zipped", new String(Files.readAllBytes(new File(tmp.getRoot(), "out/z.txt").toPath())));
	}

	@Test
	public void storesGlobals() throws Exception {
		// newGlobalsStack and newScriptMap reset the shared state, so isempty is true before
		// setGlobals.
		Varargs r = lua("stack.newGlobalsStack() stack.newScriptMap()\n"
				+ "local before = stack.isempty()\n"
				+ "stack.setGlobals('g', {a = 1})\n"
				+ "stack.setValue('g', 'b', 2)\n"
				+ "return before, stack.isempty(), stack.isable(), stack.getGlobals('g').a, stack.getValue('g', 'b'),"
				+ " stack.setValue('none', 'b', 2), stack.tostring(), stack.deleteGlobals('g'), stack.deleteGlobals('g'),"
				+ " stack.getGlobals('g'), stack.clearAll(), stack.isempty()");
		assertTrue(r.toboolean(1));
		assertFalse(r.toboolean(2));
		assertTrue(r.toboolean(3));
		assertEquals(1, r.toint(4));
		assertEquals(2, r.toint(5));
		assertFalse(r.toboolean(6));
		assertEquals("globals: [g], scripts: {}", r.tojstring(7));
		// deleteGlobals is true only while the name is present: the second call, like setValue on
		// an unknown name, gives false.
		assertTrue(r.toboolean(8));
		assertFalse(r.toboolean(9));
		assertTrue(r.arg(10).isnil());
		assertTrue(r.toboolean(11));
		assertTrue(r.toboolean(12));
	}

	@Test
	public void runsScriptThreads() throws Exception {
		File script = tmp.newFile("job.lua");
		// The script busy-waits on its global stop, keeping the thread alive for the checks, then
		// sets done.
		Files.write(script.toPath(), "while not stop do end done = 42".getBytes());
		// run starts the script on a thread named after the globals key and in those globals,
		// which is why setting stop under 'job' later ends it and done reads back as 42.
		Varargs r = lua("stack.newGlobalsStack() stack.newScriptMap()\n"
				+ "stack.setGlobals('job', {})\n"
				+ "local ok = stack.run('job', DIR .. '/job.lua')\n"
				+ "local t = stack.getScriptThread('job')\n"
				+ "return ok, stack.isAlive('job'), stack.isInterrupted('job'), stack.interrupt('job'), stack.isInterrupted('job'),"
				+ " t:getName(), stack.currentThread():getName() ~= 'job', stack.getState('none'), stack.isAlive('none')");
		assertTrue(r.toboolean(1));
		assertTrue(r.toboolean(2));
		assertFalse(r.toboolean(3));
		assertTrue(r.toboolean(4));
		assertTrue(r.toboolean(5));
		assertEquals("job", r.tojstring(6));
		assertTrue(r.toboolean(7));
		assertEquals("", r.tojstring(8));
		assertFalse(r.toboolean(9));
		lua("stack.setValue('job', 'stop', true)");
		GlobalsStack.getScriptThread("job").join(5000);
		assertEquals("TERMINATED", lua("return stack.getState('job')").tojstring(1));
		assertEquals(42, lua("return stack.getValue('job', 'done')").toint(1));
	}
}
