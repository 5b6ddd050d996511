/*
 * JspSupport registers one bootstrap servlet with the OSGi HttpService on its first activation. It
 * also keeps the JSP state that every page shares in static fields: the servlet config, the
 * context, the Jasper options and the runtime context. init(ServletConfig) fills those fields and
 * then starts JspRegistryProcessor, so it has to run before anything that reads options or
 * runtimeContext, such as JspTag wrappers. Pages registered through registerPage are looked up by
 * path with getJsp. JspOptions chooses a scratch directory and otherwise returns fixed Jasper
 * settings, some of them tied to AjaxFramework.DEV_MODE. LocationsCache resolves taglib URIs
 * through JspTagLibrary registrations.
 */
package net.galbenia.web.jsp.internal;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import net.galbenia.ajax.internal.AjaxFramework;
import net.galbenia.ajax.internal.util.TraceSupport;

import org.apache.jasper.JasperException;
import org.apache.jasper.Options;
import org.apache.jasper.compiler.JspConfig;
import org.apache.jasper.compiler.JspRuntimeContext;
import org.apache.jasper.compiler.TagPluginManager;
import org.apache.jasper.compiler.TldLocationsCache;
import org.osgi.service.http.HttpService;
import org.osgi.service.http.NamespaceException;

/**
 * The JspSupport class does little on its own beyond servlet
 * registration.
 * However, it also has some static utility methods that can be used
 * during JSP tag initialization.
 * This class also provides a simplified {@link Options}
 * implementation to the Jasper {@link JspRuntimeContext} class.
 */
public class JspSupport
{
    /**
     * Shared logger for JspSupport and its nested JspOptions and LocationsCache classes.
     */
    public static final TraceSupport LOG = TraceSupport.create("net.galbenia.web.jsp/JspSupport");

    // All JSPs share a single configuration, so one instance of each
    // of these values is reused across all of them.
    static ServletConfig servletConfig;
    /**
     * Taken from the wrapped servletConfig in init, not straight from the config passed in.
     */
    static ServletContext servletContext;
    static Options options;
    /**
     * Created once in init; JspTag adds its servlet wrappers to this context.
     */
    static JspRuntimeContext runtimeContext;
    /**
     * Keyed by JspPage.getPath(); a second page registered under the same path replaces the first.
     */
    static Map<String,JspPage> pages;

    /**
     * Flag to indicate if the {@link #activate()} method has been
     * called previously
     */
    static volatile boolean hasBeenActivated = false;

    /**
     * Injected through setHttpService, and must be set before activate() runs because activate()
     * dereferences it.
     */
    volatile HttpService httpService;

    static {
        pages = new HashMap<String,JspPage>();
    }

    public JspSupport()
    {
        // nop
    }

    /**
     * Activates the JspSupport class.
     * This registers the bootstrap servlet with the HttpService.
     */
    public void activate()
    {
        LOG.trace("activate()");

        // A second call returns here, so the bootstrap servlet is registered at most once per
        // class load.
        if( hasBeenActivated )
        {
            LOG.warn("AjaxFramework has been activated previously.  This is an ERROR if it occurs at a time other than server shutdown.");

            return;
        }

        // The flag is set before registration is tried, so a failed registration still counts as
        // activated and is not tried again.
        hasBeenActivated = true;

        try {
            // The two nulls pass no init parameters and let the HttpService use its default
            // HttpContext.
            httpService.registerServlet("/WEB-INF/internal/JSP/support", new BootstrapServlet(), null, null);
        } catch (ServletException e) {
            LOG.error(e,"Unable to register required servlets");
        } catch (NamespaceException e) {
            LOG.error(e,"Unable to register required servlets");
        }
    }

    /**
     * Deactivate this JspSupport instance
     */
    public void deactivate()
    {
        LOG.trace("deactivate()");
    }

    /**
     * Set the HttpService instance used by this class
     *
     * @param   service
     *              The new HttpService instance
     */
    public void setHttpService( HttpService service )
    {
        LOG.trace("setHttpService()");

        // A late call is only logged; the service is still replaced below.
        if( hasBeenActivated )
        {
            LOG.error("This method should not be called once JspSupport has been activated");
        }

        this.httpService = service;
    }

    public void unsetHttpService( HttpService service )
    {
        LOG.trace("unsetHttpService()");

        // The argument is ignored, and whatever service is held is cleared.
        this.httpService = null;
    }

    /**
     * Obtain a registered JspPage instance for the indicated JSP path.
     *
     * @param   jspPath
     *              The path.
     *
     * @return  The JspPage, or null if none is registered for the path
     */
    public static JspPage getJsp( String jspPath )
        throws JasperException
    {
        // Returns null for any path that registerPage has not recorded.
        return pages.get(jspPath);
    }

    /**
     * Initializes JspSupport such that {@link #getJsp(String)} may
     * be used.
     *
     * @param   config
     *              Servlet configuration information
     */
    public static void init( ServletConfig config )
        
    {
        // Wraps the incoming config together with its context, and every later JSP object uses
        // this wrapper.
        servletConfig = new JspServletConfig( config, config.getServletContext() );
        servletContext = servletConfig.getServletContext();
        options = new JspOptions( servletConfig, servletContext );

        // While the runtime context is built, the thread's context class loader is swapped for an
        // empty URLClassLoader, whose parent is the system class loader. The original loader is
        // restored in the finally block, even when the constructor throws.
        Thread t = Thread.currentThread();
        ClassLoader l = t.getContextClassLoader();
        try {
            t.setContextClassLoader( new URLClassLoader( new URL[0] ) );
            runtimeContext = new JspRuntimeContext( servletContext, options );
        } finally {
            t.setContextClassLoader( l );
        }

        // Runs only after options and runtimeContext exist, because registered JSP work depends on
        // both.
        JspRegistryProcessor.start();
    }

    static synchronized void registerPage( JspPage page )
    {
        // Writes are synchronized on the class; a duplicate path overwrites the earlier page.
        pages.put( page.getPath(), page );
    }

    ///////////////////////////////////////////////////////////
    // An internal JspSupport-specific implementation of the
    // Jasper Options API
    static class JspOptions
        implements Options
    {
        private File scratchDir;
        private TldLocationsCache tldLocationsCache;
        private JspConfig jspConfig;
        private TagPluginManager tagPluginManager;

        /**
         * Scratch directory lookup order: first the scratchdir init parameter, then the
         * javax.servlet.context.tempdir context attribute, then the java.io.tmpdir system
         * property. For example, with no init parameter and no attribute, the JVM temp directory
         * is used.
         */
        JspOptions( ServletConfig servletConfig, ServletContext servletContext )
        {
            String dirPath = servletConfig.getInitParameter("scratchdir");

            if( dirPath != null )
            {
                scratchDir = new File(dirPath);
            }

            else
            {
                scratchDir = (File) servletContext.getAttribute("javax.servlet.context.tempdir");

                if( scratchDir == null )
                {
                    dirPath = System.getProperty("java.io.tmpdir");

                    if( dirPath != null )
                    {
                        scratchDir = new File(dirPath);
                    }
                }
            }

            // When all three sources are empty, the constructor returns here, and the TLD cache,
            // JSP config and tag plugin manager getters then return null.
            if( scratchDir == null )
            {
                LOG.error("No temporary scratch directory specified");

                return;
            }

            LOG.trace("Scratch directory:", scratchDir.getPath() );

            // An unusable directory is only logged; construction goes on with it.
            if( !scratchDir.exists() || !scratchDir.canRead() || !scratchDir.canWrite() || !scratchDir.isDirectory() )
            {
                LOG.error("The specified scratch directory is unusable: ",scratchDir.getPath(),scratchDir.getName());
            }

            // LocationsCache sends taglib URI lookups to JspTagLibrary instead of scanning the
            // context.
            tldLocationsCache = new LocationsCache(servletContext);
            jspConfig = new JspConfig(servletContext);
            tagPluginManager = new TagPluginManager(servletContext);
        }

        public boolean genStringAsCharArray()
        {
            return false;
        }

        public Map getCache()
        {
            return null;
        }

        public int getCheckInterval()
        {
            return 0;
        }

        public boolean getClassDebugInfo()
        {
            return true;
        }

        public String getClassPath()
        {
            return null;
        }

        public String getCompiler()
        {
            return null;
        }

        public String getCompilerSourceVM()
        {
            // Generated servlets are compiled with a fixed Java 1.5 source level, and the target
            // level below matches it.
            return "1.5";
        }

        public String getCompilerTargetVM()
        {
            return "1.5";
        }

        public boolean getDevelopment()
        {
            // Development mode follows the framework-wide flag; getMappedFile and
            // getSendErrorToClient derive from it too.
            return AjaxFramework.DEV_MODE;
        }

        public boolean getErrorOnUseBeanInvalidClassAttribute()
        {
            return true;
        }

        public boolean getFork()
        {
            return false;
        }

        public String getIeClassId()
        {
            return "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93";
        }

        public String getJavaEncoding()
        {
            return "UTF8";
        }

        public JspConfig getJspConfig()
        {
            return jspConfig;
        }

        public boolean getKeepGenerated()
        {
            return true;
        }

        public boolean getMappedFile()
        {
            return getDevelopment();
        }

        public int getModificationTestInterval()
        {
            return 4;
        }

        public File getScratchDir()
        {
            return scratchDir;
        }

        public boolean getSendErrorToClient()
        {
            return getDevelopment();
        }

        public TagPluginManager getTagPluginManager()
        {
            return tagPluginManager;
        }

        public TldLocationsCache getTldLocationsCache()
        {
            return tldLocationsCache;
        }

        public boolean getTrimSpaces()
        {
            return true;
        }

        public boolean isCaching()
        {
            return false;
        }

        public boolean isPoolingEnabled()
        {
            return true;
        }

        public boolean isSmapDumped()
        {
            return false;
        }

        public boolean isSmapSuppressed()
        {
            return false;
        }

        public boolean isXpoweredBy()
        {
            return false;
        }
        
        public boolean getDisplaySourceFragment()
        {
            return false;
        }
        
        public String getCompilerClassName()
        {
        	return null;
        }
    }

    static class LocationsCache extends TldLocationsCache
    {
        LocationsCache( ServletContext context )
        {
            super(context);
        }

        /**
         * Resolves a taglib URI only if a JspTagLibrary was registered under it; an unknown URI
         * yields null.
         */
        public String[] getLocation( String uri )
            throws JasperException
        {
            JspTagLibrary library = JspTagLibrary.forURI(uri);

            if( library == null )
            {
                return null;
            }

            // Jasper takes a two-element location array; only the first slot is filled, with the
            // library's resource path.
            String[] result = new String[2];
            result[0] = library.getResourcePath();

            return result;
        }
    }
}
