/*
 * A JSP file under /WEB-INF of a contributing bundle, registered with JspSupport and rendered
 * through a Jasper servlet wrapper. service sets the thread context class loader to the page's
 * JspContextFinder for the call and restores it in finally. Checked Jasper and I/O failures are
 * rethrown as RuntimeException. validate compiles the page and prints any failure instead of
 * throwing.
 */
package net.galbenia.web.jsp.internal;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.JasperException;
import org.apache.jasper.servlet.JspServletWrapper;
import org.eclipse.core.runtime.Assert;
import org.osgi.framework.Bundle;

public class JspPage extends CompiledExtension {

	private final String path;

	public JspPage(Bundle bundle, String path) {
		super(bundle);
		this.path = path;
		// Paths are bundle-relative with the web base folder removed, such as /WEB-INF/home.jsp.
		Assert.isTrue(path.startsWith("/WEB-INF"));
	}

	@Override
	JspServletWrapper createWrapper(ServletConfig servletConfig) {
		try {
			return new JspServletWrapper(servletConfig, JspSupport.options, path, false, JspSupport.runtimeContext);
		} catch (JasperException e) {
			throw new RuntimeException(e);
		}
	}

	public String getPath() {
		return path;
	}

	@Override
	JspPage register() {
		JspSupport.registerPage(this);
		return this;
	}

	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(classLoader);
			getWrapper().service(request, response, false);
		} catch (JasperException e) {
			throw new RuntimeException(e);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			Thread.currentThread().setContextClassLoader(original);
		}

	}

	/**
	 * Compiles the JSP file to check it for errors.
	 *
	 * Only called in development mode.
	 */
	@Override
	protected void validate() {
		try {
			getWrapper().getJspEngineContext().compile();
		} catch (Exception e) {
			// Failures are printed rather than raised, so a single bad page does not stop the
			// scanner loop from validating the rest.
			System.out.println("Problem with " + path);
			e.printStackTrace();
		}
	}

}
