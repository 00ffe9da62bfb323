package luaj.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import luaj.LuaString;
import luaj.LuaTable;
import luaj.LuaValue;
import luaj.Varargs;

import safe.Utils;

public class FileLib extends TwoArgFunction {
	
	
	public FileLib() {
	}

	@Override
	public LuaValue a(LuaValue modname, LuaValue env) {
		LuaTable fs = new LuaTable();
		fs.a("size", new size());
		fs.a("lastTime", new lastTime());
		fs.a("read", new read());
		fs.a("exec", new exec());
		fs.a("download", new Download());
		fs.a("getAppPath", new getAppPath());
		fs.a("exists", new exists());
		fs.a("mkdir", new mkdir());
		fs.a("list", new list());
		fs.a("check", new check());
		fs.a("path", new path());
		fs.a("pathEnd", new pathEnd());
		fs.a("zip", new Zip());
		env.a("file",fs);
		
		if (!env.j("package").F()) {
			env.j("package").j("loaded").a("file", fs);
		}
		if (LuaString.a==null) {
			LuaString.a = LuaValue.b(new LuaValue[]{D, fs});
		}
		
		return fs;
	}

	static final class size extends VarArgFunction {
		@Override
		 public Varargs a_(Varargs args) {
			long size;
			String r;
			File f = new File(args.r(1));

			boolean mode = args.a(2, true);// true: readable size with unit
			size = size(f);
			double filesize = (double) size;

			if (mode) {
				r = filesize < 1024 ? filesize + "B" :

				filesize / (1024 * 1024 * 1024) >= 1 ?

				(filesize / (1024 * 1024 * 1024)) + "G" :

				filesize / (1024 * 1024) >= 1 ?

				filesize / (1024 * 1024) + "M" : filesize / 1024 + "K";
				return LuaValue.m(r);
			} else {

				return LuaValue.c(filesize);

			}

		}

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

	static final class lastTime extends VarArgFunction {
		@Override
		 public Varargs a_(Varargs args) {
			String path = args.r(1);
			File file = new File(path);
			Calendar cal = Calendar.getInstance();
			long time = file.lastModified();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			cal.setTimeInMillis(time);
			return LuaValue.m(formatter.format(cal.getTime()));
		}
	}

	static final class read extends VarArgFunction {

		@Override
		 public Varargs a_(Varargs args) {

			String path = args.r(1);// 获取文件路径
			File f = new File(path);
			InputStream inStream;
			LuaValue result;
			try {
				inStream = new FileInputStream(f);
				byte[] buffer = new byte[inStream.available()];
				inStream.read(buffer);
				inStream.close();
				result = LuaValue.m(new String(buffer));
			} catch (Throwable t) {
				result = LuaValue.b(false);
			}
			return result;
		}

	}

	final class exec extends VarArgFunction {
		@Override
		 public Varargs a_(Varargs args) {
			Utils.exec(args.r(1) + " " + args.r(2), args.k(3));
			return x;
		}
	}

	final class getAppPath extends VarArgFunction {
		@Override
		public Varargs a_(Varargs args) {
			return m(Utils.getAppContext().getPackageCodePath());

		}
	}

	final class exists extends VarArgFunction {
		@Override
		 public Varargs a_(Varargs args) {
			File f = new File(args.r(1));
			return LuaValue.b(f.exists());
		}
	}

	static final class mkdir extends VarArgFunction {
		@Override
		 public Varargs a_(Varargs args) {
			String path = args.r(1);
			File file = new File(path);
			// 如果文件夹不存在则创建
			if (!file.exists()) {
				return LuaValue.b(file.mkdirs());
			} else {
				return LuaValue.b(false);
			}

		}
	}

	static final class list extends VarArgFunction {
		@Override
		 public Varargs a_(Varargs args) {
			String path = args.r(1);
			File file = new File(path);
			if (file.isDirectory()) {// 如果是文件夹，返回其中各项的路径列表
				LuaTable table = new LuaTable();
				File[] files = file.listFiles();
				int i = 0;
				for (File f : files) {
					i++;
					table.b(i, f.toString());
				}
				return table;
			} else {
				return LuaValue.m("error");
			}

		}
	}

	static final class check extends VarArgFunction {
		@Override
		 public Varargs a_(Varargs args) {// 检查路径是否存在，如果存在返回文件或者文件夹
			File file = new File(args.r(1));
			return (!file.exists()) ? d(0L) : (file.isFile()) ? d(1L) : d(2L);
		}
	}

	static final class path extends VarArgFunction {
		@Override
		public Varargs a_(Varargs args) {
			Varargs returnvalue;
			String spl = "/";
			int size = args.j_();
			String path = args.r(1);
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

			LuaTable table = new LuaTable();
			for (int x = 0; x < paths.length; x++) {
				table.b(x + 1, paths[x]);
			}
			int tablen = table.L();
			switch (size) {
			case 1:
				// whole path and the number of parts
				returnvalue = LuaValue.c(new LuaValue[] { table.a(LuaString.c(spl), 1,
						tablen), d((long) tablen) });
				break;
			case 2:
				int num = args.o(2);

				if (num < 0) {
					returnvalue = table.a(LuaString.c(spl), 1, tablen
							+ num);
					break;
				} else if (num == 0) {
					returnvalue = table.d(tablen);
					break;
				} else {
					returnvalue = table.a(LuaString.c("/"), 1,
							num);
					break;
				}
			default:
				return m("参数存在问题");
			}
			return returnvalue;
		}
	}

	static final class pathEnd extends VarArgFunction {// 路径名
		@Override
		 public Varargs a_(Varargs args) {
			String path = args.c(1,"截取失败");
			boolean isfullname = args.a(2, false);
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
			if (!paths[n - 1].equals("")) {
				pathend = paths[n - 1];
			} else {
				pathend = paths[n - 2];
			}

			if (!isfullname) {// 去掉最后一个扩展名
				LuaTable table = new LuaTable();
				String[] pathendarrary = pathend.split(splunder, -1);
				for (int x = 0; x < pathendarrary.length - 1; x++) {
					table.b(x + 1, pathendarrary[x]);
				}
				return table.a(m("."), 1,
						table.L());
			} else {
				return LuaValue.m(pathend);
			}

		}

	}
}
