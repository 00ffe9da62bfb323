/*
 * Compresses or extracts archives for Lua with zip4j and reports the outcome as a message string.
 * The direction is chosen by the argument count and an operation word. Both directions read entry
 * names as GBK. A non-empty password turns on standard zip encryption when compressing, and on
 * extraction it is applied only if the archive is encrypted.
 */
package luaj.lib;

import java.io.File;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public final class Zip extends VarArgFunction {

	public Varargs unzipFile(String zipPath, String unzipTo, String password) {
		String result = null;
		try {
			File file = new File(zipPath);
			ZipFile zipFile = new ZipFile(file);
			zipFile.setFileNameCharset("GBK");
			File unzipDir = new File(unzipTo);
			// The destination directory is created in advance so extraction has somewhere to
			// write.
			if (!unzipDir.exists()) {
				unzipDir.mkdirs();
			}
			if (zipFile.isEncrypted()) {
				// A plain archive extracts whatever the third argument holds.
				zipFile.setPassword(password.toCharArray());
			}
			zipFile.extractAll(unzipTo);
			result = "解压成功";

		} catch (ZipException e1) {
			result = "解压失败";
		}

		catch (Throwable e2) {
			// Any other throwable also maps to the failure message.
			result = "解压失败";
		}
		return LuaValue.valueOf(result);
	}

	public Varargs zipFile(String sourcePath, String zipPath, String password) {
		File file = new File(sourcePath);// 要压缩的路径
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		if (!password.equals("")) {
			parameters.setEncryptFiles(true);
			parameters
					.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
			parameters.setPassword(password.toCharArray());// 加密并且设置密码
		}
		String result = "压缩失败";
		try {
			ZipFile zipfile = new ZipFile(zipPath);
			zipfile.setFileNameCharset("gbk");// 如果是文件夹下所有文件 就是addFolder
			// Only ZipException is caught here, so other exceptions reach the Lua caller.
			zipfile.addFile(file, parameters);
			result = "压缩成功";
		} catch (ZipException e1) {

		}

		return LuaValue.valueOf(result);

	}

	@Override
	 public Varargs invoke(Varargs args) {
		// a and b are both true only when the count is neither 3 nor 4, which is the rejected
		// case.
		boolean a = args.narg() == 3 ? false : true;
		boolean b = args.narg() == 4 ? false : true;

		if (a & b) {
			return LuaValue.valueOf("参数数目不匹配！");
		} else {
			// Three arguments always compress. With four, the fourth selects "zip" or "unzip", and
			// anything else gives an error message. The || short-circuits, so argument 4 is never
			// checked when there are only three.
			return args.narg() ==
							3
							|| args.checkjstring(4).equals(
							"zip") ? zipFile(args.checkjstring(1),args.checkjstring(2),args.checkjstring(3)) : args.checkjstring(4).equals(
																"unzip") ? unzipFile(args.checkjstring(1), args.checkjstring(2), args.checkjstring(3))
																: LuaValue.valueOf("操作码不正确！");
		}

	}
}
