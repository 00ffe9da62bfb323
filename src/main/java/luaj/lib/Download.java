/*
 * Copies the body of a URL into a local file and reports the outcome as a string, exposed to Lua
 * as a function taking a URL and a destination path. The connection is opened and its declared
 * length is checked. Missing parent directories are created, and the stream is copied in 1024-byte
 * chunks. Any exception along the way collapses into the same error string.
 */
package luaj.lib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

public final class Download extends VarArgFunction {
	public static String download(String url,String path) {
		String error = "error *1";
		int filelength;
		InputStream ist = null;
		FileOutputStream out = null;
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.connect();
			ist = connection.getInputStream();
			filelength = connection.getContentLength();
			// A missing header (getContentLength gives -1) or a zero length aborts before any file
			// is created.
			if (filelength <= 0) {
				throw new RuntimeException("无法获知文件大小 ");
			}
			if (ist == null) {
				throw new RuntimeException("stream is null");
			}
			// Parent directories are created first because FileOutputStream does not create them.
			File file = new File(path).getAbsoluteFile().getParentFile();
			if (!file.exists()) {
				file.mkdirs();
			}
			out = new FileOutputStream(path);
			byte[] bytes = new byte[1024];
			int bytesRead = 0;
			while ((bytesRead = ist.read(bytes)) != -1) {
				out.write(bytes, 0, bytesRead);
			}
			ist.close();
			out.close();

		} catch (Exception e) {
			return error;
		} finally {
			try {
				if (ist != null) ist.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
		return "下载成功";
	}

	@Override
	 public Varargs invoke(Varargs args) {
		// Both arguments must be strings, and Lua receives the status message as the single
		// result.
		return LuaValue.valueOf(download(args.checkjstring(1),args.checkjstring(2)));
	}

}
