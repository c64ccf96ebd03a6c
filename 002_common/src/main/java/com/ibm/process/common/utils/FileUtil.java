package com.ibm.process.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers.
 */
public class FileUtil {

	/**
	 * Appends the platform's file separator to path unless it ends with it; null stays null.
	 */
	public static String appendSeparator(String path) {
		return appendSeparator(path, File.separator);
	}

	/**
	 * Appends separator to path unless it ends with it; null stays null.
	 */
	public static String appendSeparator(String path, String separator) {
		if (path != null && !path.endsWith(separator))
			return path + separator;
		return path;
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++)
				delete(files[i]);
		}
		file.delete();
	}

	/**
	 * Writes text to the file in UTF-8, replacing it.
	 * @return false if the file could not be written
	 */
	public static boolean writeUTF8File(String fileName, String text) {
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"); //$NON-NLS-1$
			try {
				out.write(text);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
