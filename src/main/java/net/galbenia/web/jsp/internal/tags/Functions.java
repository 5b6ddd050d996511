/*
 * Turns a web-bundle path into a cache-busting URL tagged with an ETag from the entry's
 * last-modified time, returning the path unchanged when no bundle or entry matches.
 */
package net.galbenia.web.jsp.internal.tags;

import java.io.IOException;
import java.net.URL;

import net.galbenia.ajax.model.Resource;
import net.galbenia.ajax.model.WebBundle;

public class Functions
{
  public static String webBundleResource(String pathInfo)
  {
    WebBundle bundle = WebBundle.bundleMatching(pathInfo);
    
    if (bundle == null)
    {
      return pathInfo;
    }
    // Strips the bundle id from the front, so the remainder is looked up inside that bundle.
    String relativePath = pathInfo.substring(bundle.getId().length());
    URL entry = bundle.getEntry(relativePath);
    if (entry == null)
    {
      return pathInfo;
    }
    try
    {
      Resource.State state = new Resource.State();
      state.merge(entry.openConnection().getLastModified());
      return "web/" + pathInfo + "?etag=" + state.getETag();
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
  }
}
