/*
 * Resolves a JavaScript module by id, builds its resource graph for the current request, and
 * publishes page attributes (context root, locale, stylesheet, debug flag, Dojo base URL) into the
 * JSP context, keeping the graph's JavaScript URIs in a public field for the page to iterate.
 */
package net.galbenia.web.jsp.internal.tags;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspContext;

import net.galbenia.ajax.model.JavaScriptResource;
import net.galbenia.ajax.model.RenderContext;
import net.galbenia.ajax.model.WebBundleDependency;
import net.galbenia.ajax.servlets.ResourceGraph;
import net.galbenia.ajax.servlets.ResourceGraphOperation;

public class AjaxPage
extends JspObject
{
  public final List<String> javascript;

  public AjaxPage(JspContext jspContext, String moduleId, HttpServletRequest request)
  {
    super(jspContext, request);
    
    JavaScriptResource module = (JavaScriptResource)new WebBundleDependency(JavaScriptResource.TYPE, moduleId).resolve();
    RenderContext renderContext = RenderContext.forRequest(request);
    ResourceGraph graph = 
      (ResourceGraph)new ResourceGraphOperation(renderContext, module).execute();
    
    jspContext.setAttribute("contextRoot", renderContext.base);
    // Locale becomes a lowercase hyphenated tag, e.g. en_US yields en-us.
    jspContext.setAttribute("locale", renderContext.locale.toString().toLowerCase().replace('_', '-'));
    // Only the first stylesheet URI is published, so the graph must yield at least one.
    jspContext.setAttribute("style", graph.getStyleSheetURIs().get(0));
    jspContext.setAttribute("isDebugEnabled", Boolean.valueOf(renderContext.mode.djConfig()));
    jspContext.setAttribute("baseUrl", renderContext.base + "/web/dojo/");
    
    this.javascript = graph.getJavaScriptURIs();
  }
}
