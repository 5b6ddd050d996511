package net.galbenia.web.jsp.example;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.galbenia.web.jsp.JspEngine;

import org.osgi.service.http.HttpService;

/**
 * The caller's part: registered with the HttpService by Declarative Services,
 * it renders /WEB-INF/<page>.jsp of this bundle's web folder for /example/<page>.
 */
public class ExampleServlet extends HttpServlet {

	static final long serialVersionUID = 1L;

	/**
	 * Null init parameters and a null HttpContext, so the HttpService supplies its default
	 * context. A second registration under /example throws NamespaceException.
	 */
	public void setHttpService(HttpService service) throws Exception {
		service.registerServlet("/example", this, null, null);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Path info keeps its leading slash: /example/index gives "/index", which renders
		// /WEB-INF/index.jsp.
		JspEngine.service(request, response, "/WEB-INF" + request.getPathInfo() + ".jsp");
	}

}
