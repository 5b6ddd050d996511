package net.galbenia.web.jsp;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class JavascriptTest {

	static String enquote(CharSequence value) throws IOException {
		StringBuilder output = new StringBuilder();
		Javascript.enquote(output, value);
		return output.toString();
	}

	@Test
	public void escapesQuotesBackslashSlashAndControlCharacters() throws IOException {
		assertEquals("\"a\\\"b\\\\c\\/d\"", enquote("a\"b\\c/d"));
		assertEquals("\"\\b\\f\\n\\r\\t\"", enquote("\b\f\n\r\t"));
		assertEquals("\"\\u0001\\u001f\\u007f\"", enquote("\u0001\u001f\u007f"));
	}

	@Test
	public void escapesNonAsciiToFourHexDigits() throws IOException {
		assertEquals("\"caf\\u00e9 \\u0101 \\u20ac\"", enquote("caf\u00e9 \u0101 \u20ac"));
	}

	@Test
	public void writesNullForNull() throws IOException {
		assertEquals("null", enquote(null));
	}

}
