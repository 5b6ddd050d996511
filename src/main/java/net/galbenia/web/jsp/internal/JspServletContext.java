/*
 * Wraps a servlet container's context so that resource lookups (path listings, URLs and streams)
 * are answered from WebFolder's registered folders, while every other ServletContext call is
 * forwarded unchanged to the delegate. getResourceAsStream is built on this class's getResource,
 * so both always see the same files.
 */
package net.galbenia.web.jsp.internal;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * ServletContext that delegates to another context but serves resources from
 * the registered web folders.
 */
public class JspServletContext implements ServletContext {

	/**
	 * The container's context; every member except the three resource lookups forwards here.
	 */
	final ServletContext delegate;

	public JspServletContext(ServletContext delegate) {
		this.delegate = delegate;
	}

	public Set getResourcePaths(String path) {
		// The listing never consults the delegate, so files only the container could serve do not
		// appear in it.
		return WebFolder.findFilesInPath(path);
	}

	public URL getResource(String path) {
		return WebFolder.getResource(path);
	}

	public InputStream getResourceAsStream(String path) {
		// Goes through this class's getResource rather than the delegate, so a path the web
		// folders do not hold yields null here.
		URL url = getResource(path);
		if (url == null) {
			return null;
		}
		try {
			return url.openStream();
		} catch (IOException e) {
			return null;
		}
	}

	public ServletContext getContext(String uripath) {
		return delegate.getContext(uripath);
	}

	public String getContextPath() {
		return delegate.getContextPath();
	}

	public int getMajorVersion() {
		return delegate.getMajorVersion();
	}

	public int getMinorVersion() {
		return delegate.getMinorVersion();
	}

	public String getMimeType(String file) {
		return delegate.getMimeType(file);
	}

	public RequestDispatcher getRequestDispatcher(String path) {
		return delegate.getRequestDispatcher(path);
	}

	public RequestDispatcher getNamedDispatcher(String name) {
		return delegate.getNamedDispatcher(name);
	}

	public Servlet getServlet(String name) throws ServletException {
		return delegate.getServlet(name);
	}

	public Enumeration getServlets() {
		return delegate.getServlets();
	}

	public Enumeration getServletNames() {
		return delegate.getServletNames();
	}

	public void log(String msg) {
		delegate.log(msg);
	}

	public void log(Exception exception, String msg) {
		delegate.log(exception, msg);
	}

	public void log(String message, Throwable throwable) {
		delegate.log(message, throwable);
	}

	/**
	 * Forwarded as is, so the path is mapped by the wrapped container, not by the web folders.
	 */
	public String getRealPath(String path) {
		return delegate.getRealPath(path);
	}

	public String getServerInfo() {
		return delegate.getServerInfo();
	}

	public String getInitParameter(String name) {
		return delegate.getInitParameter(name);
	}

	public Enumeration getInitParameterNames() {
		return delegate.getInitParameterNames();
	}

	public Object getAttribute(String name) {
		return delegate.getAttribute(name);
	}

	public Enumeration getAttributeNames() {
		return delegate.getAttributeNames();
	}

	/**
	 * Attributes are stored in the delegate, so they are shared with everything else that uses
	 * that context.
	 */
	public void setAttribute(String name, Object object) {
		delegate.setAttribute(name, object);
	}

	public void removeAttribute(String name) {
		delegate.removeAttribute(name);
	}

	public String getServletContextName() {
		return delegate.getServletContextName();
	}

}
