package dorreto.community.wkbno2o.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Where a downloaded new version is kept: updateFile, made by createFile in the update folder of
 * the external storage.
 */
public class FileUtil {
	public static File updateDir = null;
	public static File updateFile = null;

	/** Makes the update folder and the (empty) file name.apk in it, and keeps both. */
	public static void createFile(String name) {
		updateDir = new File(Environment.getExternalStorageDirectory(), Constant.PACKAGENAME + "/update");
		updateFile = new File(updateDir, name + ".apk");
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		if (!updateFile.exists()) {
			try {
				updateFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
