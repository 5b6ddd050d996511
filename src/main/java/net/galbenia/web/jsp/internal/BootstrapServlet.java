package net.galbenia.web.jsp.internal;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Servlet stub whose init method initializes the net.galbenia.web.jsp bundle.
 */
public class BootstrapServlet extends HttpServlet {

	static final long serialVersionUID = 1L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		// Only init is overridden; the container calls it with this servlet's config.
		JspSupport.init(config);
	}

}
