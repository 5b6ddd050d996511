/*
 * Base for compiled extensions: holds a JspContextFinder over the bundle and builds the Jasper
 * wrapper once, on the first getWrapper call, setting the finder as its class loader.
 */
package net.galbenia.web.jsp.internal;

import javax.servlet.ServletConfig;

import org.apache.jasper.servlet.JspServletWrapper;
import org.osgi.framework.Bundle;

/**
 * Superclass for JspExtensions that actually get compiled (JspPage and JspTag);
 */
abstract class CompiledExtension extends JspExtension {

	private JspServletWrapper wrapper;
	final JspContextFinder classLoader;

	CompiledExtension(Bundle bundle) {
		classLoader = new JspContextFinder(bundle);
	}

	abstract JspServletWrapper createWrapper(ServletConfig servletConfig);

	/**
	 * Returns the finder's parent loader, not the finder itself.
	 */
	ClassLoader getClassLoader() {
		return classLoader.getParent();
	}

	synchronized JspServletWrapper getWrapper() {
		if (wrapper == null) {
			wrapper = createWrapper(JspSupport.servletConfig);
			wrapper.getJspEngineContext().setClassLoader(classLoader);
		}
		return wrapper;
	}

}
