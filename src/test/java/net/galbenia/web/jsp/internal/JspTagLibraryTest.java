/*
 * Checks how JspTagLibrary reads a tag library descriptor's logical URI: from a uri element in the
 * j2ee namespace or in no namespace, trimmed of surrounding whitespace, and falling back to the
 * descriptor's path when there is no uri.
 */
package net.galbenia.web.jsp.internal;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JspTagLibraryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each TLD is written to a fresh temporary file whose URL is paired with the path
	 * /WEB-INF/lib.tld, the value expected back when no uri is found.
	 */
	String uriOf(String tld) throws IOException {
		File file = folder.newFile();
		Files.write(file.toPath(), tld.getBytes("UTF-8"));
		return new JspTagLibrary(file.toURI().toURL(), "/WEB-INF/lib.tld").getLogicalURI();
	}

	@Test
	public void takesTheUriFromATldInTheJ2eeNamespace() throws IOException {
		assertEquals("urn:j2ee", uriOf("<taglib xmlns='http://java.sun.com/xml/ns/j2ee'><uri> urn:j2ee </uri></taglib>"));
	}

	@Test
	public void takesTheUriFromATldWithoutNamespace() throws IOException {
		assertEquals("http://example.org/tags", uriOf("<taglib><tlib-version>1.0</tlib-version><uri>http://example.org/tags</uri></taglib>"));
	}

	@Test
	public void fallsBackToThePathWhenTheTldHasNoUri() throws IOException {
		assertEquals("/WEB-INF/lib.tld", uriOf("<taglib xmlns='http://java.sun.com/xml/ns/j2ee'><tlib-version>1.0</tlib-version></taglib>"));
	}

}
