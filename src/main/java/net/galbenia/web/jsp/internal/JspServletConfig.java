/*
 * Delegates the servlet name and init parameters to the wrapped config but substitutes a
 * JspServletContext built around the given context. That context is created once in the
 * constructor and returned on every getServletContext call.
 */
package net.galbenia.web.jsp.internal;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * ServletConfig that delegates to another config but supplies its own servlet context.
 */
public class JspServletConfig implements ServletConfig {

	final ServletConfig delegate;
	final ServletContext servletContext;

	public JspServletConfig(ServletConfig delegate, ServletContext context) {
		this.delegate = delegate;
		// The context argument is wrapped, not stored as given.
		this.servletContext = new JspServletContext(context);
	}

	public String getServletName() {
		return delegate.getServletName();
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public String getInitParameter(String name) {
		return delegate.getInitParameter(name);
	}

	public Enumeration getInitParameterNames() {
		return delegate.getInitParameterNames();
	}

}
