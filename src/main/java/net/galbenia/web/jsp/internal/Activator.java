package net.galbenia.web.jsp.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The bundle's activator. Declarative Services activates {@link JspSupport},
 * so there is nothing to start here; {@link JspContextFinder} takes this
 * class's loader as the bundle's own.
 */
public class Activator implements BundleActivator {

	/**
	 * Nothing is acquired here, so stop has nothing to release.
	 */
	public void start(BundleContext context) throws Exception {
	}

	public void stop(BundleContext context) throws Exception {
	}

}
