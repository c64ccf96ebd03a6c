package com.ibm.process.common.utils;

import com.ibm.icu.util.ULocale;

import java.io.File;

/**
 * Locale helpers.
 */
public class I18nUtil {

	/**
	 * Returns the path of the most specific existing variant of a file or folder for the locale,
	 * the locale going before the extension: for fr_CA, name_fr_CA.ext, then name_fr.ext. Returns
	 * path itself when there is none.
	 */
	public static String getLocalizedResourcePath(String path, ULocale locale) {
		File file = new File(path);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String stem = dot < 0 ? name : name.substring(0, dot);
		String ext = dot < 0 ? "" : name.substring(dot); //$NON-NLS-1$
		for (String loc = locale.toString(); loc.length() > 0; loc = loc.substring(0, Math.max(loc.lastIndexOf('_'), 0))) {
			File localized = new File(file.getParentFile(), stem + '_' + loc + ext);
			if (localized.exists())
				return localized.getPath();
		}
		return path;
	}
}
