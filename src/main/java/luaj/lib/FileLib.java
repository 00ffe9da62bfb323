/*
 * Builds the Lua file library. call fills a table with one function object per operation and
 * installs it as the global file in the given environment. When a package table exists, it is also
 * stored in package.loaded. Each operation takes path strings from Lua and answers with strings,
 * numbers, booleans or tables, returning a marker value such as false or "error" for most
 * filesystem failures. path and pathEnd share the same slash-collapsing and splitting steps.
 */
package luaj.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

import safe.Utils;

public class FileLib extends TwoArgFunction {
	
	
	public FileLib() {
	}

	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		LuaTable fs = new LuaTable();
		fs.set("size", new size());
		fs.set("lastTime", new lastTime());
		fs.set("read", new read());
		// exec, getAppPath and exists are inner classes, so they can only be created from a
		// FileLib instance such as this one.
		fs.set("exec", new exec());
		fs.set("download", new Download());
		fs.set("getAppPath", new getAppPath());
		fs.set("exists", new exists());
		fs.set("mkdir", new mkdir());
		fs.set("list", new list());
		fs.set("check", new check());
		fs.set("path", new path());
		fs.set("pathEnd", new pathEnd());
		fs.set("zip", new Zip());
		env.set("file",fs);
		
		// Environments without a package table still receive the global.
		if (!env.get("package").isnil()) {
			env.get("package").get("loaded").set("file", fs);
		}
		
		return fs;
	}

	/**
	 * Returns the total byte count of a file, or of everything beneath a directory.
	 */
	static final class size extends VarArgFunction {
		@Override
		 public Varargs invoke(Varargs args) {
			long size;
			String r;
			File f = new File(args.checkjstring(1));

			boolean mode = args.optboolean(2, true);// true: readable size with unit
			size = size(f);
			double filesize = size;

			// The thresholds pick the largest unit that reaches 1. Because filesize is a double,
			// the text keeps a fraction: 1536 bytes gives 1536/1024 = "1.5K" and 500 bytes gives
			// "500.0B".
			if (mode) {
				r = filesize < 1024 ? filesize + "B" :

				filesize / (1024 * 1024 * 1024) >= 1 ?

				(filesize / (1024 * 1024 * 1024)) + "G" :

				filesize / (1024 * 1024) >= 1 ?

				filesize / (1024 * 1024) + "M" : filesize / 1024 + "K";
				return LuaValue.valueOf(r);
			} else {

				// With mode false, the raw byte count goes back as a Lua number.
				return LuaValue.valueOf(filesize);

			}

		}

		/**
		 * Recurses through subdirectories. A path that is neither a file nor a listable directory,
		 * such as a missing one, counts as 0 because listFiles returns null.
		 */
		public static long size(File f) {
			long size = 0;
			if (f.isFile())
				return f.length();
			else {
				File[] files = f.listFiles();
				if (files == null)
					return 0;
				for (File file : files)
					size += size(file);
			}

			return size;
		}

	}

	/**
	 * Formats the modification time as local date and time. A missing file has lastModified 0, so
	 * the epoch instant is formatted.
	 */
	static final class lastTime extends VarArgFunction {
		@Override
		 public Varargs invoke(Varargs args) {
			String path = args.checkjstring(1);
			File file = new File(path);
			Calendar cal = Calendar.getInstance();
			long time = file.lastModified();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			cal.setTimeInMillis(time);
			return LuaValue.valueOf(formatter.format(cal.getTime()));
		}
	}

	static final class read extends VarArgFunction {

		@Override
		 public Varargs invoke(Varargs args) {

			String path = args.checkjstring(1);// 获取文件路径
			File f = new File(path);
			InputStream inStream;
			LuaValue result;
			try {
				inStream = new FileInputStream(f);
				byte[] buffer;
				try {
					// The buffer is sized from available() and filled by a single read, and
					// decoding uses the platform default charset.
					buffer = new byte[inStream.available()];
					inStream.read(buffer);
				} finally {
					inStream.close();
				}
				result = LuaValue.valueOf(new String(buffer));
			} catch (Throwable t) {
				// Any failure, including a missing file, yields false instead of raising an error.
				result = LuaValue.valueOf(false);
			}
			return result;
		}

	}

	final class exec extends VarArgFunction {
		@Override
		 public Varargs invoke(Varargs args) {
			// The first two arguments are joined with one space into a single string. The third is
			// read with toboolean, so nil counts as false.
			Utils.exec(args.checkjstring(1) + " " + args.checkjstring(2), args.toboolean(3));
			return NONE;
		}
	}

	final class getAppPath extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			return valueOf(Utils.getAppContext().getPackageCodePath());

		}
	}

	final class exists extends VarArgFunction {
		@Override
		 public Varargs invoke(Varargs args) {
			File f = new File(args.checkjstring(1));
			return LuaValue.valueOf(f.exists());
		}
	}

	static final class mkdir extends VarArgFunction {
		@Override
		 public Varargs invoke(Varargs args) {
			String path = args.checkjstring(1);
			File file = new File(path);
			// 如果文件夹不存在则创建
			if (!file.exists()) {
				// Returns true only when the directories were newly created; a path that already
				// exists, whether file or directory, gives false.
				return LuaValue.valueOf(file.mkdirs());
			} else {
				return LuaValue.valueOf(false);
			}

		}
	}

	static final class list extends VarArgFunction {
		@Override
		 public Varargs invoke(Varargs args) {
			String path = args.checkjstring(1);
			File file = new File(path);
			if (file.isDirectory()) {// 如果是文件夹，返回其中各项的路径列表
				LuaTable table = new LuaTable();
				// Children are stored at keys 1..n as full path strings in listFiles order, which
				// is unsorted. The string "error" comes back for non-directories or when listing
				// fails.
				File[] files = file.listFiles();
				if (files == null)
					return LuaValue.valueOf("error");
				int i = 0;
				for (File f : files) {
					i++;
					table.set(i, f.toString());
				}
				return table;
			} else {
				return LuaValue.valueOf("error");
			}

		}
	}

	static final class check extends VarArgFunction {
		@Override
		 public Varargs invoke(Varargs args) {// 检查路径是否存在，如果存在返回文件或者文件夹
			File file = new File(args.checkjstring(1));
			// Codes: 0 for missing, 1 for a regular file, 2 for anything else that exists, such as
			// a directory.
			return (!file.exists()) ? valueOf(0L) : (file.isFile()) ? valueOf(1L) : valueOf(2L);
		}
	}

	/**
	 * Splits a slash-separated path into parts. With one argument it returns the rejoined path and
	 * the part count; with a second integer it returns a prefix or the last part.
	 */
	static final class path extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			Varargs returnvalue;
			String spl = "/";
			int size = args.narg();
			String path = args.checkjstring(1);
			int i = path.length();

			// Repeats the replacement until the length stops changing, since one pass only
			// shortens each run: "a///b" becomes "a//b" and then "a/b".
			while (true) {
				path = path.replace("//", "/");
				if (i != path.length()) {
					i = path.length();
				} else {
					break;
				}
			}
			// Limit -1 keeps empty pieces, so "/sd/x.txt" gives "", "sd", "x.txt" and the leading
			// slash survives the rejoin.
			String[] paths = path.split(spl, -1);

			LuaTable table = new LuaTable();
			for (int x = 0; x < paths.length; x++) {
				table.set(x + 1, paths[x]);
			}
			// Empty strings are non-nil, so this length equals the number of pieces.
			int tablen = table.length();
			switch (size) {
			case 1:
				// whole path and the number of parts
				returnvalue = LuaValue.varargsOf(new LuaValue[] { table.concat(LuaString.valueOf(spl), 1,
						tablen), valueOf((long) tablen) });
				break;
			case 2:
				int num = args.checkint(2);

				// A negative count drops that many trailing parts: with the parts above, -1 joins
				// parts 1..2 into "/sd".
				if (num < 0) {
					returnvalue = table.concat(LuaString.valueOf(spl), 1, tablen
							+ num);
					break;
				} else if (num == 0) {
					// Zero returns the last part, "x.txt" in the example.
					returnvalue = table.get(tablen);
					break;
				} else {
					// A positive count keeps the first num parts: 2 gives "/sd".
					returnvalue = table.concat(LuaString.valueOf("/"), 1,
							num);
					break;
				}
			// More than two arguments give a message string instead of a result; zero arguments
			// have already failed in checkjstring.
			default:
				return valueOf("参数存在问题");
			}
			return returnvalue;
		}
	}

	/**
	 * Returns the last path component, without its final extension unless the second argument is
	 * true.
	 */
	static final class pathEnd extends VarArgFunction {// 路径名
		@Override
		 public Varargs invoke(Varargs args) {
			// Without an argument, the default message string is itself treated as the path.
			String path = args.optjstring(1,"截取失败");
			boolean isfullname = args.optboolean(2, false);
			String spl = "/";
			String splunder = "\\.";

			int i = path.length();

			while (true) {
				path = path.replace("//", "/");
				if (i != path.length()) {
					i = path.length();
				} else {
					break;
				}
			}
			String[] paths = path.split(spl, -1);
			int n = paths.length;
			String pathend;

			/*
			 * 如果路径最后以斜杠结尾 就返回上一级目录
			 */
			if (!paths[n - 1].equals("") || n == 1) {
				// A trailing slash leaves an empty last piece, so "/sd/dir/" yields "dir"; a
				// single piece such as "name" is taken as is.
				pathend = paths[n - 1];
			} else {
				pathend = paths[n - 2];
			}

			if (!isfullname) {// 去掉最后一个扩展名
				LuaTable table = new LuaTable();
				String[] pathendarrary = pathend.split(splunder, -1);
				// Splitting on a literal dot and keeping all pieces but the last strips one
				// extension: "a.tar.gz" gives "a.tar". The Math.max keeps "name" whole when there
				// is no dot.
				for (int x = 0; x < Math.max(pathendarrary.length - 1, 1); x++) {
					table.set(x + 1, pathendarrary[x]);
				}
				return table.concat(valueOf("."), 1,
						table.length());
			} else {
				return LuaValue.valueOf(pathend);
			}

		}

	}
}
