/*
 * Resolves a comma-separated module list into a resource graph for the current request and exposes
 * page values from it as JSP context attributes, all during construction.
 */
package net.galbenia.web.jsp.internal.tags;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspContext;

import net.galbenia.ajax.model.RenderContext;
import net.galbenia.ajax.model.Resource;
import net.galbenia.ajax.servlets.ResourceGraph;
import net.galbenia.ajax.servlets.ResourceGraphOperation;

public class HTMLPage extends JspObject
{
	public final ResourceGraph graph;
	
	public HTMLPage(JspContext context, String modulesList, HttpServletRequest request)
	{
		super(context, request);
		// Separators are a comma plus optional whitespace, so "a/b, c" gives "a/b" and "c".
		String[] modules = modulesList.split(",\\s*");
		for (int i = 0; i < modules.length; i++)
		{
			// Slashes become dots, so "a/b" becomes "a.b" before resolving.
			modules[i] = modules[i].replace('/', '.');
		}
		RenderContext ctx = RenderContext.forRequest(request);
		graph = (ResourceGraph) new ResourceGraphOperation(ctx, Resource.resolveAll(modules), Collections.EMPTY_LIST).execute();
		
		context.setAttribute("contextRoot", ctx.base);
		// A locale of en_US is published as "en-us".
		context.setAttribute("locale", ctx.locale.toString().toLowerCase().replace("_", "-"));
		context.setAttribute("style", graph.getStyleSheetURIs().get(0));
		context.setAttribute("isDebugEnabled", ctx.mode.djConfig());
		
		context.setAttribute("baseUrl", ctx.base + "/web/dojo/");
	}


}
