/*
 * JspTagLibrary records tag libraries under two keys, a logical URI and a resource path, in static
 * maps guarded by LOCK. The URL constructor parses the TLD file and reads taglib/uri. It tries the
 * j2ee-namespaced path first, then a fallback that matches by element name, and uses the resource
 * path when neither finds a uri. register() rejects duplicates in either map. forURI serves
 * lookups such as JspSupport.LocationsCache.
 */
package net.galbenia.web.jsp.internal;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

import net.galbenia.ajax.internal.util.XmlExtractor;
import net.galbenia.ajax.internal.util.XmlNamespaceContext;
import net.galbenia.ajax.internal.util.XmlSupport;

import org.eclipse.core.runtime.Assert;
import org.w3c.dom.Document;

public class JspTagLibrary extends JspExtension
{
	static final Object LOCK = new Object();
	
	static Map<String,JspTagLibrary> uriMap = new HashMap<String,JspTagLibrary>();
	static Map<String,JspTagLibrary> pathMap = new HashMap<String,JspTagLibrary>();
	
	static final XmlExtractor<URI> URI_EXTRACTOR = XmlExtractor.uriExtractor(
			"j2ee:taglib/j2ee:uri",
			new XmlNamespaceContext("j2ee","http://java.sun.com/xml/ns/j2ee")
		);
	
	/**
	 * Matches taglib and uri by qualified element name, so TLDs not declared in the j2ee namespace
	 * still resolve.
	 */
	static final XmlExtractor<URI> FALLBACK_URI_EXTRACTOR = XmlExtractor.uriExtractor(
			"*[name()='taglib']/*[name()='uri']",
			new NamespaceContext[0]
		);

	private final String uri;
	private final String path;
	
	public JspTagLibrary( String path )
	{
		this.path = path;
		this.uri = path;
	}
	
	public JspTagLibrary( URL url, String path )
	{
		try
		{
			Document document = XmlSupport.parse( url.openStream(), new String[0]);
			URI target = URI_EXTRACTOR.extract(document);
			
			if( target == null )
			{
				target = FALLBACK_URI_EXTRACTOR.extract(document);
			}
			
			if( target == null )
			{
				this.uri = path;
			}
			
			else
			{
				this.uri = target.toString();
			}
	
			this.path = path;
		}
		
		catch( Exception x )
		{
			// Any I/O or parse failure is rethrown unchecked, and no library is built.
			throw new RuntimeException(x);
		}
	}
	
	public String getLogicalURI()
	{
		return uri;
	}

	public String getResourcePath()
	{
		return path;
	}

	@Override
	JspTagLibrary register()
	{
		synchronized( LOCK )
		{
			// Both checks run before either put, so a duplicate URI or path throws and leaves both
			// maps unchanged.
			Assert.isTrue( !uriMap.containsKey( getLogicalURI() ) );
			Assert.isTrue( !pathMap.containsKey( getResourcePath() ) );
			uriMap.put( getLogicalURI(), this );
			pathMap.put( getResourcePath(), this );
		}
		
		return this;
	}

	public static JspTagLibrary forURI( String uri )
	{
		synchronized( LOCK )
		{
			return uriMap.get(uri);
		}
	}
}
