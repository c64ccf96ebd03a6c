package com.ibm.process.common.plugin;

import com.ibm.icu.util.ULocale;
import com.ibm.process.common.serviceability.Logger;
import com.ibm.process.common.utils.FileUtil;
import com.ibm.process.common.utils.I18nUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Base class of the process plug-ins: logger, message dialog, plug-in properties, install folder
 * and the images under the plug-in's icons/ folder.
 */
public abstract class AbstractPlugin extends AbstractUIPlugin {

	private Logger logger = new Logger(this);

	private MsgDialog msgDialog = new MsgDialog(this);

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The platform calls initializeDefaultPreferences only when the default preferences are
		// first read; run it here, once, so that init finds what it sets up.
		initializeDefaultPreferences(getPreferenceStore());
		init(context);
	}

	/**
	 * Left empty: the defaults are set in start, so the platform's later call sets nothing twice.
	 */
	protected void initializeDefaultPluginPreferences() {
	}

	/**
	 * Called by start once the default preferences are set. Subclasses extend it.
	 */
	protected void init(BundleContext context) throws Exception {
	}

	public String getId() {
		return getBundle().getSymbolicName();
	}

	public Logger getLogger() {
		return logger;
	}

	public MsgDialog getMsgDialog() {
		return msgDialog;
	}

	/**
	 * Returns the value of a key of the plug-in's plugin.properties, or null when absent.
	 */
	public String getString(String key) {
		try {
			return Platform.getResourceBundle(getBundle()).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Returns the plug-in's folder in the file system, ending in a separator. A plug-in installed
	 * as a jar is extracted first.
	 */
	public String getInstallPath() {
		try {
			URL url = FileLocator.toFileURL(getBundle().getEntry("/")); //$NON-NLS-1$
			return FileUtil.appendSeparator(new File(url.getPath()).getAbsolutePath());
		} catch (IOException e) {
			logger.logError(e);
			return null;
		}
	}

	/**
	 * Returns the file-system path of the most specific variant of the bundle's file for the
	 * default locale (name_fr_CA.ext, name_fr.ext). When there is none, returns the file itself
	 * if useDefault is true and it exists, else null.
	 */
	public String getLocalizedFile(Bundle bundle, String path, boolean useDefault) throws IOException {
		String file = new File(FileLocator.toFileURL(bundle.getEntry("/")).getPath(), path).getPath(); //$NON-NLS-1$
		String localized = I18nUtil.getLocalizedResourcePath(file, ULocale.getDefault());
		if (useDefault ? new File(localized).exists() : !localized.equals(file))
			return localized;
		return null;
	}

	/**
	 * Loads a properties file given by its path in the plug-in.
	 */
	public Properties getProperties(String path) throws IOException {
		Properties props = new Properties();
		InputStream in = FileLocator.openStream(getBundle(), new Path(path), false);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}

	/**
	 * Returns the URL of an image given by its path under icons/, or null when absent.
	 */
	public URL getImageURL(String relativeImagePath) {
		return FileLocator.find(getBundle(), new Path("icons/" + relativeImagePath), null); //$NON-NLS-1$
	}

	public ImageDescriptor getImageDescriptor(String relativeImagePath) {
		return ImageDescriptor.createFromURL(getImageURL(relativeImagePath));
	}

	/**
	 * Creates a new image; the caller disposes it.
	 */
	public Image getImage(String relativeImagePath) {
		return getImageDescriptor(relativeImagePath).createImage();
	}

	/**
	 * Returns an image owned by the plug-in's image registry; callers do not dispose it.
	 */
	public Image getSharedImage(String relativeImagePath) {
		ImageRegistry registry = getImageRegistry();
		if (registry.getDescriptor(relativeImagePath) == null)
			registry.put(relativeImagePath, getImageDescriptor(relativeImagePath));
		return registry.get(relativeImagePath);
	}
}
