package luaj.lib;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public final class Zip extends VarArgFunction {

	public Varargs UnZipFile(String filepaths, String UnZipto, String password) {
		String result = null;
		try {
			File file = new File(filepaths);
			ZipFile zipFile = new ZipFile(file);
			zipFile.setFileNameCharset("GBK");
			File UnZipto1 = new File(UnZipto);
			if (!UnZipto1.exists()) {
				UnZipto1.mkdirs();
			}
			if (zipFile.isEncrypted()) {
				zipFile.setPassword(password.toCharArray());
			}
			zipFile.extractAll(UnZipto);
			List headerlist = zipFile.getFileHeaders();
			List fileHeaderList = headerlist;
			List extractedFileList = new ArrayList();
			File[] extractedFiles;

			for (Iterator i = fileHeaderList.iterator(); i.hasNext();) {
				FileHeader fileHeader = (FileHeader) i.next();
				if (!fileHeader.isDirectory()) {
					extractedFileList.add(new File(new File(UnZipto),
							fileHeader.getFileName()));
				}
			}
			extractedFiles = (File[]) extractedFileList
					.toArray(new File[extractedFileList.size()]);

			// 输出解压成功后的file
			for (File f : extractedFiles) {
				f.getAbsoluteFile();
				result = new StringBuffer().append("解压成功")
						.toString();

			}
			result = "解压成功";

		} catch (ZipException e1) {
			result = "解压失败";
		}

		catch (Throwable e2) {
			result = "解压失败";
		}
		return LuaValue.valueOf(result);
	}

	public Varargs ZipFile(String ZipPath, String ZipTo, String password) {
		File file = new File(ZipPath);// 要压缩的路径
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
			ZipFile zipfile = new ZipFile(ZipTo);
			zipfile.setFileNameCharset("gbk");// 如果是文件夹下所有文件 就是addFolder
			zipfile.addFile(file, parameters);
			result = "压缩成功";
		} catch (ZipException e1) {

		}

		return LuaValue.valueOf(result);

	}

	@Override
	 public Varargs invoke(Varargs args) {
		boolean a = args.narg() == 3 ? false : true;
		boolean b = args.narg() == 4 ? false : true;

		if (a & b) {
			return LuaValue.valueOf("参数数目不匹配！");
		} else {
			return args.narg() ==
							3
							|| args.checkjstring(4).equals(
							"zip") ? ZipFile(args.checkjstring(1),args.checkjstring(2),args.checkjstring(3)) : args.checkjstring(4).equals(
																"unzip") ? UnZipFile(args.checkjstring(1), args.checkjstring(2), args.checkjstring(3))
																: LuaValue.valueOf("操作码不正确！");
		}

	}
}
