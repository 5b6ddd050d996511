/*
 * Runs a registered JSP page for a request and times the call on the shared JSP trace log. The
 * page gets a wrapped response whose writer comes from ServletUtil.negotiatePrintWriter with the
 * request, and that writer is created at most once, on first use. After the page returns, the
 * writer is closed, but only if the page asked for one. The benchmark ends in finally, so it is
 * recorded even when the page throws.
 */
package net.galbenia.web.jsp;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import net.galbenia.ajax.internal.util.ServletUtil;
import net.galbenia.ajax.internal.util.TraceSupport;
import net.galbenia.web.jsp.internal.JspPage;
import net.galbenia.web.jsp.internal.JspSupport;

import org.eclipse.core.runtime.Assert;

public class JspEngine {

	static final TraceSupport LOG = JspSupport.LOG;

	public static void service(final HttpServletRequest request, HttpServletResponse response, String file) throws ServletException {
		Object token = LOG.startBenchmark("Service JSP: ", file);
		try {
			JspPage jsp = JspSupport.getJsp(file);
			// A path that JspSupport does not know fails here, before any response wrapping.
			Assert.isNotNull(jsp);
			/*
			 * Wraps the response so that the writer is negotiated against the
			 * request, and remembers it so it can be closed afterwards.
			 */
			class GzippedResponse extends HttpServletResponseWrapper {
				PrintWriter writer;

				public GzippedResponse(HttpServletResponse response) {
					super(response);
				}

				@Override
				public PrintWriter getWriter() throws IOException {
					if (writer == null) {
						writer = ServletUtil.negotiatePrintWriter(request, (HttpServletResponse) getResponse());
					}
					return writer;
				}
			}

			GzippedResponse wrapper = new GzippedResponse(response);
			jsp.service(request, wrapper);
			if (wrapper.writer != null) {
				wrapper.writer.close();
			}
		} finally {
			LOG.endBenchmark(token);
		}
	}

}
