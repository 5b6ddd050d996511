package net.galbenia.ajax.internal.util;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Stand-in for the AJAX framework's class of the same name, which no registry
 * serves: binds one prefix to one namespace URI.
 */
public class XmlNamespaceContext implements NamespaceContext {

	final String prefix;
	final String uri;

	public XmlNamespaceContext(String prefix, String uri) {
		this.prefix = prefix;
		this.uri = uri;
	}

	public String getNamespaceURI(String prefix) {
		return this.prefix.equals(prefix) ? uri : XMLConstants.NULL_NS_URI;
	}

	public String getPrefix(String namespaceURI) {
		return uri.equals(namespaceURI) ? prefix : null;
	}

	public Iterator getPrefixes(String namespaceURI) {
		return uri.equals(namespaceURI) ? Collections.singleton(prefix).iterator() : Collections.emptyIterator();
	}

}
