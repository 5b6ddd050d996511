package net.galbenia.web.jsp.internal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.jsp.tagext.TagInfo;

import org.apache.jasper.JasperException;
import org.apache.jasper.servlet.JspServletWrapper;
import org.osgi.framework.Bundle;

/**
 * A tag file compiled through Jasper that can be looked up by the tag class name Jasper assigns to
 * it.
 */
public class JspTag
    extends CompiledExtension
{
	final String path;
	
	static final Object LOCK = new Object();
	static final Map<String,JspTag> BY_CLASS_NAME = new HashMap<String,JspTag>();
	/**
	 * Both collections are guarded by LOCK. A tag leaves UNPROCESSED only once it appears in
	 * BY_CLASS_NAME.
	 */
	static final Set<JspTag> UNPROCESSED = new HashSet<JspTag>();
	
	public JspTag( Bundle bundle, String path )
	{
		super(bundle);
		this.path = path;
	}
	
	@Override
	protected JspServletWrapper createWrapper( ServletConfig servletConfig )
	{
        try {
            // Uses the JspSupport statics, so JspSupport.init must have run. A JasperException is
            // rethrown unchecked.
            return new JspServletWrapper(servletConfig.getServletContext(),JspSupport.options,path,null,JspSupport.runtimeContext,null);
        } catch (JasperException e) {
            throw new RuntimeException(e);
        }
	}

	@Override
	JspTag register()
	{
		// The association with the tag class name is deferred until
		// forClassName() is asked for it.
		JspSupport.runtimeContext.addWrapper( path, getWrapper() );
		
		synchronized( LOCK )
		{
			UNPROCESSED.add(this);
		}
		
		return this;
	}

	@Override
	protected void validate()
	{
		// Nothing more to validate that the compile didn't reveal.
	}
	
	static JspTag forClassName( String className )
	{
		synchronized( LOCK )
		{
			JspTag result = BY_CLASS_NAME.get(className);
			
			if( result != null )
			{
				return result;
			}
			
			Iterator<JspTag> extensions = UNPROCESSED.iterator();
			
			// Map every newly registered tag whose tag info is available
			// to its tag class name and cache that association.
			while( extensions.hasNext() )
			{
				JspTag tag = extensions.next();
				// Tag info stays null until Jasper has processed the tag. Such tags remain queued
				// and are retried on the next lookup.
				TagInfo tagInfo = tag.getWrapper().getJspEngineContext().getTagInfo();
				
				if( tagInfo != null )
				{
					// Removing through the iterator avoids a ConcurrentModificationException.
					extensions.remove();
					String tagClassName = tagInfo.getTagClassName();
					// A later tag with the same class name replaces the earlier mapping.
					BY_CLASS_NAME.put( tagClassName, tag );
				}
			}
			
			return BY_CLASS_NAME.get(className);
		}
	}
}
