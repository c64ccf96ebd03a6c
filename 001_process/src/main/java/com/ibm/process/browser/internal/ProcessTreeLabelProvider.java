package com.ibm.process.browser.internal;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Tree label provider.
 */
public class ProcessTreeLabelProvider implements ILabelProvider {
	private static final String FILE_URL_PREFIX = Platform.getOS().equals("win32")?"file:///":"file://"; //$NON-NLS-1$ //$NON-NLS-2$
	private String rupConfigDir;

	private TreeViewer viewer = null;
	private Map imageCache = new HashMap(10);

	/**
	 * Constructor.
	 * @param viewer Tree viewer being labelled.
	 * @param rupConfigDir Directory where configuration files are stored.
	 */
	public ProcessTreeLabelProvider(TreeViewer viewer, String rupConfigDir) {
		this.viewer = viewer;
		this.rupConfigDir = rupConfigDir;
	}

	public String getText(Object obj) {
		// Nodes without a bookmark show a blank placeholder and no image.
		if (((TreeObject)obj).getBookmark() == null) {
			return "    "; //$NON-NLS-1$
		}

		return ((TreeObject)obj).getBookmark().getPresentationName();
	}

	public Image getImage(Object obj) {
		if (((TreeObject)obj).getBookmark() == null) {
			return null;
		} 
 
		boolean expanded = false;

		// The expansion state picks the open or the closed icon.
		if (viewer.getExpandedState(obj)) {
			expanded = true;
		} else {
			 expanded = false;
		}
		
		URL url = null;

		try {
			// load the image from configuration defined path
			//  - if not found then load image from the applet images folder
			 
			String iconPath = null;
			if (expanded) {
				iconPath = rupConfigDir + getOpenIconFilePath(obj);
			} else {
				iconPath = rupConfigDir + getCloseIconFilePath(obj);
			}			
			
			// Bookmark icon names use backslashes. Example: "icons\a.gif" becomes "icons/a.gif" on
			// Unix.
			iconPath = iconPath.replace('\\', File.separatorChar);
			File file = new File(iconPath);
			
			// The fallback keeps only the part after the last backslash ("icons\a.gif" gives
			// "a.gif") and looks under applet/images. The fallback path is not checked.
			// rupConfigDir must end with a separator, since it is joined without one.
			if(!file.exists()) {
				String fileName = null;
				if (expanded) {
					fileName = getOpenIconFileName(obj);
				} else {
					fileName = getCloseIconFileName(obj);
				}
				
				iconPath = rupConfigDir + "applet" + File.separator 
					       + "images" + File.separator +fileName;
			}
			
			url = new URL(FILE_URL_PREFIX + iconPath);
		} catch (MalformedURLException e) {
			// A malformed URL shows no icon instead of failing the label.
			return null;
		}

		// Creating descriptor for images.
		ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);
		// A hit needs equal descriptors for the same URL. Each distinct image is created once and
		// kept until dispose.
		Image theImage = (Image)imageCache.get(descriptor);

		if (theImage == null) {
			theImage = descriptor.createImage();
			imageCache.put(descriptor, theImage);
		}

		return theImage;
	}
	
	/**
	 * Returns image cache.
	 *
	 * @return Image cache.
	 */
	public Map getImageCache() {
		return imageCache;
	}

	/**
	 * Returns the file name for the open icon. 
	 *
	 * @param obj Tree node.
	 *
	 * @return The file name for the open icon.
	 */
	private String getOpenIconFileName(Object obj) {
		String iconFilePath = ((TreeObject)obj).getBookmark().getOpenIconName();
		int separatorIndex = iconFilePath.lastIndexOf('\\');
		
		return iconFilePath.substring(separatorIndex + 1, iconFilePath.length());
	}
	
	/**
	 * Returns the path for the open icon.
	 *
	 * @param obj Tree node.
	 *
	 * @return The path for the open icon.
	 */
	private String getOpenIconFilePath(Object obj) {
		return (((TreeObject)obj).getBookmark().getOpenIconName());
	}

	/**
	 * Returns the file name for the closed icon.
	 *
	 * @param obj Tree node.
	 *
	 * @return The file name for the closed icon.
	 */
	private String getCloseIconFileName(Object obj) {
		String iconFilePath = ((TreeObject)obj).getBookmark().getClosedIconName();
		int separatorIndex = iconFilePath.lastIndexOf('\\');
		
		return iconFilePath.substring(separatorIndex + 1, iconFilePath.length());
	}
	
	/**
	 * Returns the path for the closed icon.
	 *
	 * @param obj Tree node.
	 *
	 * @return The path for the closed icon.
	 */
	private String getCloseIconFilePath(Object obj) {
		return ((TreeObject)obj).getBookmark().getClosedIconName();
	}

	public void addListener(ILabelProviderListener listener) {}
	
	/**
	 * Images already handed to the tree become invalid after this call.
	 */
	public void dispose() {
		Iterator i = imageCache.values().iterator();
		while (i.hasNext()) {
			((Image) i.next()).dispose();
		}
		imageCache.clear();
	}
	
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {}
}
