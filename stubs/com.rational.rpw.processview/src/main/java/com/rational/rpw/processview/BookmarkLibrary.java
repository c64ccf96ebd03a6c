// Stand-in for the tree-set store of the process view library: each view (a root Bookmark) is
// one file in a folder, named after the view and written with Java serialization.
package com.rational.rpw.processview;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Vector;

public class BookmarkLibrary {

	private static final String EXTENSION = ".view"; //$NON-NLS-1$

	/**
	 * Reads the view of the given name, or every view of the folder when name is null (sorted by
	 * file name). A missing folder or view gives an empty Vector.
	 * @return Vector of root Bookmarks
	 */
	public static Vector findBookmarks(String name, String dir) throws IOException, ClassNotFoundException {
		Vector bookmarks = new Vector();
		String[] files;
		if (name != null)
			files = isBookmarkExist(name, dir) ? new String[] { name + EXTENSION } : new String[0];
		else {
			files = new File(dir).list();
			if (files == null)
				return bookmarks;
			Arrays.sort(files);
		}
		for (int i = 0; i < files.length; i++) {
			if (!files[i].endsWith(EXTENSION))
				continue;
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, files[i])));
			try {
				bookmarks.add(in.readObject());
			} finally {
				in.close();
			}
		}
		return bookmarks;
	}

	public static boolean isBookmarkExist(String name, String dir) {
		return new File(dir, name + EXTENSION).isFile();
	}

	/** Writes the view to the folder under the given name, creating the folder. */
	public static void writeBookmark(Bookmark root, String name, String dir) throws IOException {
		new File(dir).mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name + EXTENSION)));
		try {
			out.writeObject(root);
		} finally {
			out.close();
		}
	}

	public static boolean deleteBookmark(String name, String dir) {
		return new File(dir, name + EXTENSION).delete();
	}
}
