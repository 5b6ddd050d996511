package net.galbenia.ajax.internal.util;

import java.net.URI;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Stand-in for the AJAX framework's class of the same name, which no registry
 * serves: evaluates an XPath expression against a document and converts the
 * text it selects.
 */
public abstract class XmlExtractor<T> {

	final XPathExpression expression;

	XmlExtractor(String xpath, final NamespaceContext... contexts) {
		XPath compiler = XPathFactory.newInstance().newXPath();
		compiler.setNamespaceContext(new NamespaceContext() {

			public String getNamespaceURI(String prefix) {
				for (NamespaceContext context : contexts) {
					String uri = context.getNamespaceURI(prefix);
					if (uri != null && !uri.equals(XMLConstants.NULL_NS_URI)) {
						return uri;
					}
				}
				return XMLConstants.NULL_NS_URI;
			}

			public String getPrefix(String namespaceURI) {
				throw new UnsupportedOperationException();
			}

			public Iterator getPrefixes(String namespaceURI) {
				throw new UnsupportedOperationException();
			}

		});
		try {
			expression = compiler.compile(xpath);
		} catch (Exception e) {
			throw new IllegalArgumentException(xpath, e);
		}
	}

	abstract T convert(String text);

	/**
	 * @return the converted text of the first node selected, or null when
	 *         nothing (or only blank text) is selected
	 */
	public T extract(Document document) {
		try {
			String text = expression.evaluate(document).trim();
			return text.length() == 0 ? null : convert(text);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static XmlExtractor<URI> uriExtractor(String xpath, NamespaceContext... contexts) {
		return new XmlExtractor<URI>(xpath, contexts) {

			@Override
			URI convert(String text) {
				return URI.create(text);
			}

		};
	}

}
