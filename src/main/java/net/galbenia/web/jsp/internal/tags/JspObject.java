/*
 * Base holder for the JSP context and servlet request shared by tag helpers such as HTMLPage.
 */
package net.galbenia.web.jsp.internal.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspContext;

/**
 * @implementation
 */
public class JspObject
{
	protected JspContext context;

	protected HttpServletRequest request;

	/**
	 * Not set by the constructor; null until assigned.
	 */
	protected HttpServletResponse response;

	/**
	 * Create a new ajax tag helper.
	 */
	public JspObject(JspContext context, HttpServletRequest request)
	{
		this.context = context;
		this.request = request;
	}
}
