package net.galbenia.ajax.internal.util;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the AJAX framework's class of the same name, which no registry
 * serves.
 */
public class ServletUtil {

	/**
	 * A writer that gzips the body when the request accepts gzip, else the
	 * response's own writer.
	 */
	public static PrintWriter negotiatePrintWriter(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String accepted = request.getHeader("Accept-Encoding");
		if (accepted == null || !accepted.contains("gzip")) {
			return response.getWriter();
		}
		response.setHeader("Content-Encoding", "gzip");
		return new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(response.getOutputStream()), response.getCharacterEncoding()));
	}

}
