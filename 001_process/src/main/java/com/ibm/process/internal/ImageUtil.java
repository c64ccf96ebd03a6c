package com.ibm.process.internal;

import com.ibm.process.ProcessPlugin;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/*
 * This object should be used to obtain image resources within the RUP Admin Plugin.
 */
public class ImageUtil {

	/*
	 * Reference to the Plug-in.
	 */
	private static ProcessPlugin plugin = ProcessPlugin.getDefault();
	
	/*
	 * Constructor.
	 */
	private ImageUtil(){
		// Private so the class is used only through its static methods.
		super();
	}
	
	/*
	 * Returns an image URL specified by a relative image path
	 * @param relativeImagePath Path to the image, relative to the top of the plugin folder
	 * @return URL of the image
	 */
	public static URL getImageURL(String relativeImagePath) {
		// All four accessors return null when the plugin was not available at class load, so
		// callers must check for null.
		if (plugin != null) {
			return plugin.getImageURL(relativeImagePath);
		}
		return null; 
	}

	/*
	 * Returns an image descriptor used to extract images
	 * @param relativeImagePath Path to the image, relative to the top of the plugin folder
	 * @return ImageDescriptor of the image
	 */
	public static ImageDescriptor getImageDescriptor(String relativeImagePath) {
		if (plugin != null) {
			return plugin.getImageDescriptor(relativeImagePath);
		}
		return null;		
	}
	
	/*
	 * Retrieves the specified image. The caller is responsible for disposing the image.    
	 * @param relativeImagePath Path to the image, relative to the top of the plugin folder
	 * @return Image
	 */
	public static Image getImage(String relativeImagePath) {
		// The caller owns the returned image and must dispose it, unlike getSharedImage.
		if (plugin != null) {
			return plugin.getImage(relativeImagePath);	
		}
		return null;
	}

	/*
	 * Retrieves the specified shared image. Shared images are managed by the workbench 
	 * and should not be disposed. 
	 * @param relativeImagePath Path to the image, relative to the top of the plugin folder
	 * @return Image
	 */
	public static Image getSharedImage(String relativeImagePath) {
		if (plugin != null) {
			return plugin.getSharedImage(relativeImagePath);
		}
		return null;
	}	
}
