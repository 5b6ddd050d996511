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
		this.servletContext = new JspServletContext(context);
	}

	public String getServletName() {
		return delegate.getServletName();
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public String getInitParameter(String name) {
		String result = delegate.getInitParameter(name);
		if (result != null) {
			return result;
		}
		return null;
	}

	public Enumeration getInitParameterNames() {
		return delegate.getInitParameterNames();
	}

}
