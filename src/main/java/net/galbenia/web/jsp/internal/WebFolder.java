/*
 * WebFolder combines folders from several bundles into one web root. Each instance maps request
 * paths onto entries under its bundle-relative base. register() adds the instance to a shared set
 * under a write lock. The static findFilesInPath and getResource walk every registered folder
 * under the read lock.
 */
package net.galbenia.web.jsp.internal;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.osgi.framework.Bundle;

public class WebFolder
    extends JspExtension
{
    static final Set<WebFolder> allFolders = new HashSet<WebFolder>();
    static final ReadWriteLock lock = new ReentrantReadWriteLock();

    final Bundle bundle;
    final String base;
    final boolean parseTLDs;

    public WebFolder( Bundle bundle, String folder, boolean parseTLDs )
    {
        this.bundle = bundle;
        // One leading slash is stripped, so "/web/" becomes the bundle-relative base "web/". Later
        // lookups join base and path by plain concatenation.
        if( folder.startsWith("/") )
        {
            folder = folder.substring(1);
        }
        this.base = folder;
        this.parseTLDs = parseTLDs;
    }

    void findFilesInPath( String folder, Set<String> target )
    {
        if( folder.startsWith("/") )
        {
            folder = folder.substring(1);
        }
        
        // Lists only the direct entries of the folder; findEntries returns null when the folder
        // has none.
        Enumeration<URL> entries = bundle.findEntries(base+folder, null, false);

        if (entries == null) {
            return;
        }
        while (entries.hasMoreElements()) {
            URL url = entries.nextElement();
            // Entries ending in "/" are subfolders and are skipped.
            if (url.getPath().endsWith("/")) {
                continue;
            }

            // Cuts base.length() characters from the URL's file part. With base "web/", a file
            // part of "/web/css/a.css" yields "/css/a.css".
            target.add(url.getFile().substring(base.length()));
        }
    }

    URL findResource( String path )
    {
        if( path.startsWith("/") )
        {
            path = path.substring(1);
        }
        return bundle.getResource(base+path);
    }

    @Override
    WebFolder register()
    {
        lock.writeLock().lock();
        try {
            allFolders.add(this);
        } finally {
            lock.writeLock().unlock();
        }

        return this;
    }

    /**
     * Merges the listings of all folders; a name found in several folders appears once.
     */
    public static Set<String> findFilesInPath( String path )
    {
        Set<String> target = new HashSet<String>();

        lock.readLock().lock();
        try {
            for( WebFolder f : allFolders )
            {
                f.findFilesInPath(path,target);
            }
        } finally {
            lock.readLock().unlock();
        }

        return target;
    }

    /**
     * Returns the first match in HashSet iteration order, not registration order, or null if no
     * folder has the path.
     */
    public static URL getResource(String path) {

    	URL url = null;

    	lock.readLock().lock();
    	try {
    		for( WebFolder f : allFolders )
    		{
    			url = f.findResource(path);

    	        if (url!=null) {
    	        	break;
    	        }
    		}
    	} finally {
    		lock.readLock().unlock();
    	}

        return url;
    }
}
