package net.galbenia.ajax.internal.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Stand-in for the AJAX framework's class of the same name, which no registry
 * serves.
 */
public class XmlSupport {

	/**
	 * Parses the stream into a namespace-aware DOM document, with the named
	 * parser features turned on, and closes it.
	 */
	public static Document parse(InputStream input, String[] features) throws Exception {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			for (String feature : features) {
				factory.setFeature(feature, true);
			}
			return factory.newDocumentBuilder().parse(input);
		} finally {
			input.close();
		}
	}

}
