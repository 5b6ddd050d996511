package net.galbenia.web.jsp.internal;

import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.apache.jasper.servlet.JasperLoader;
import org.apache.jasper.servlet.JspServletWrapper;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.framework.adaptor.BundleClassLoader;
import org.osgi.framework.Bundle;

/**
 * Class loader for compiled JSPs and tag files. Classes and resources are
 * first looked up through the loader of the tag file found on the call
 * stack, and otherwise through the contributing bundle and the Jasper bundle.
 */
public class JspContextFinder extends URLClassLoader implements PrivilegedAction<Class[]> {

	static final Bundle JASPER_BUNDLE = Platform.getBundle("org.apache.jasper");
	static final ClassLoader JASPER_LOADER = JspServletWrapper.class.getClassLoader();
	static final ClassLoader OWN_LOADER = Activator.class.getClassLoader();

	/**
	 * Finder subclasses SecurityManager only to expose getClassContext, the current call stack as
	 * classes. It is created in a privileged block.
	 */
	static Finder contextFinder;

	static {
		AccessController.doPrivileged(new PrivilegedAction() {

			public Object run() {
				contextFinder = new Finder();
			return null;
			}

		});
	}

	public JspContextFinder(Bundle bundle) {
		// Has no URLs of its own. Its parent tries the contributing bundle first, then the Jasper
		// bundle.
		super(new URL[] {}, new BundleProxyClassLoader(bundle, new BundleProxyClassLoader(JASPER_BUNDLE)));
	}

	private Class[] basicFindClassContext() {
		return contextFinder.getClassContext();
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		return super.findClass(name);
	}

	/**
	 * Without a security manager the stack is read directly; otherwise run() reads it inside a
	 * privileged block.
	 */
	private Class[] findClassContext() {
		/* Optimization: if there is no global security manager in force,
		 * we don't need to pull out the magic whammie.
		 */
		if (System.getSecurityManager() == null) {
			return basicFindClassContext();
		}
		return AccessController.doPrivileged(this);
	}

	public URL getResource(final String name) {
		try {
			URL url = visitStack(new Visitor<URL>() {

				@Override
				URL visit(ClassLoader loader) throws ClassNotFoundException {
					return loader.getResource(name);
				}

			});
			if (url != null) {
				return url;
			}
		} catch (ClassNotFoundException e) {
		}
		// Used when no tag loader on the stack finds the resource, or when that lookup throws.
		return super.getResource(name);
	}

	<T> T visitStack(Visitor<T> visitor) throws ClassNotFoundException {
		// Walks the caller stack. For the first Jasper-loaded tag class it runs the visitor on
		// that tag's loader. Null means no tag loader answered, and callers then use normal
		// delegation.
		Class[] stack = findClassContext();
		boolean triedBundle = false;
		boolean triedTag = false;
		T result = null;
		// Entry 0 is skipped. Frames of this class and of the Jasper and own loaders are ignored.
		for (int i = 1; i < stack.length; ++i) {
			Class clazz = stack[i];
			if (clazz == JspContextFinder.class) {
				continue;
			}
			ClassLoader loader = clazz.getClassLoader();
			if (loader == JspContextFinder.JASPER_LOADER || loader == OWN_LOADER) {
				continue;
			}
			if (loader == null) {
				continue;
			} else if (loader instanceof JasperLoader && !triedTag) {
				String tagClassName = clazz.getName();
				// A Jasper-loaded class outside the tag package, such as a compiled page, ends the
				// search with null.
				if (!tagClassName.startsWith("org.apache.jsp.tag.web")) {
					return null;
				}
				triedTag = true;
				// Inner classes belong to the tag of their outermost class
				if (tagClassName.contains("$")) {
					// org.apache.jsp.tag.web.foo_tag$1 becomes org.apache.jsp.tag.web.foo_tag.
					tagClassName = tagClassName.substring(0, tagClassName.indexOf("$"));
				}
				JspTag tag = JspTag.forClassName(tagClassName);
				if (tag != null) {
					result = visitor.visit(tag.getClassLoader());
				} else {
					JspSupport.LOG.error("No known JspTag for classname: " + tagClassName);
				}
			} else if (loader instanceof BundleClassLoader && !triedBundle) {
				// A bundle class only marks the bundle as seen; the walk stops once both a bundle
				// class and a tag class have been seen.
				triedBundle = true;
			}
			if (result != null || (triedBundle && triedTag)) {
				break;
			}
		}
		return result;
	}

	/*
	 * Tries the loader of the tag file found on the call stack first, then
	 * falls back to the normal delegation.
	 */
	@Override
	public Class<?> loadClass(final String name) throws ClassNotFoundException {
		// The loader of a tag on the call stack wins over the parent chain.
		Class<?> result = visitStack(new Visitor<Class>() {

			@Override
			Class visit(ClassLoader loader) throws ClassNotFoundException {
				return loader.loadClass(name);
			}

		});
		if (result != null) {
			return result;
		}
		return super.loadClass(name);
	}

	@Override
	protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		return super.loadClass(name, resolve);
	}

	@Override
	public Class[] run() {
		return basicFindClassContext();
	}

	static final class Finder extends SecurityManager {

		@Override
		public Class[] getClassContext() {
			return super.getClassContext();
		}

	}

	abstract static class Visitor<T> {

		abstract T visit(ClassLoader loader) throws ClassNotFoundException;

	}

}
