/*
 * Lets code that works through a plain ClassLoader see a bundle's classes and resources, asking
 * the bundle first and the parent only on a miss. A null parent, as the one-argument constructor
 * passes, means the bootstrap loader.
 */
package net.galbenia.web.jsp.internal;

import java.net.URL;

import org.osgi.framework.Bundle;

/**
 * Class loader that finds classes and resources through a bundle first, then
 * through its parent.
 */
public class BundleProxyClassLoader extends ClassLoader {

	final Bundle bundle;

	public BundleProxyClassLoader(Bundle bundle) {
		this(bundle, null);
	}

	public BundleProxyClassLoader(Bundle bundle, ClassLoader parent) {
		super(parent);
		this.bundle = bundle;
	}

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class<?> result;
		try {
			result = bundle.loadClass(name);
		} catch (ClassNotFoundException e) {
			// Only a class the bundle cannot load reaches the parent chain.
			return super.loadClass(name, resolve);
		}
		if (resolve) {
			resolveClass(result);
		}
		return result;
	}

	@Override
	public URL getResource(String name) {
		URL result = bundle.getResource(name);
		if (result != null) {
			return result;
		}
		return super.getResource(name);
	}

}
