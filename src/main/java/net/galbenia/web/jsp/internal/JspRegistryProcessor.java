/*
 * Reads the jazz.web.jsp extension point and turns each resources element into registered web
 * content. This content is a WebFolder for the declared path, a tag library for every .tld under
 * WEB-INF, a JspPage for every .jsp there, and a JspTag for every .tag under WEB-INF/tags. Each
 * registered object is recorded against its extension in contributions. startup then passes each
 * extension's collection to JspScanner, which acts only in development mode.
 */
package net.galbenia.web.jsp.internal;

import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;

import net.galbenia.ajax.internal.ExtensionPointProcessor;
import net.galbenia.ajax.internal.util.TraceSupport;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.Bundle;

/**
 * This loads all of the JSP-related extension point contributions.
 *
 * In development mode, the contributions are queued to be validated.
 */
public class JspRegistryProcessor {

	static final TraceSupport LOGGER = TraceSupport.create("net.galbenia.web.jsp/JspExtensionRegistry");

	public static void start() {
		Object token = LOGGER.startBenchmark("Processing JSP Extensions");
		new ExtensionPointProcessor<JspExtension>(RegistryFactory.getRegistry(), "jazz.web.jsp") {

			protected void addConfigurationElement(IConfigurationElement element, IExtension ext) {
				if (!element.getName().equals("resources")) {
					LOGGER.warn("Unknown element \"", element.getName(), "\" contributed by plug-in ", ext.getNamespaceIdentifier());
					return;
				}
				String path = element.getAttribute("path");
				// The expected form is one segment with a trailing slash, such as web/, or a bare
				// /. A mismatch is only warned about, and the element is still processed.
				if (!path.matches("[^/]*/")) {
					LOGGER.warn("Bad value for 'path' attribute: \"", path, "\", contributed by plug-in ", ext.getNamespaceIdentifier());
				}
				// Any value other than the exact string true, including a missing attribute, turns
				// TLD parsing off.
				boolean parseTLDs = "true".equals(element.getAttribute("parseTLDs"));
				WebFolder folder = new WebFolder(Platform.getBundle(ext.getNamespaceIdentifier()), path, parseTLDs);
				folder.register();
				contributions.addValue(ext, folder);
				addWebContent(ext, path, parseTLDs);
			}

			void addWebContent(IExtension ext, String base, boolean parseTLDs) {
				// A root path of / becomes empty, so entries are found from WEB-INF at the bundle
				// root and the prefix strip below removes nothing.
				if (base.equals("/")) {
					base = "";
				}
				String pluginID = ext.getNamespaceIdentifier();
				Bundle bundle = Platform.getBundle(pluginID);
				Enumeration<URL> taglibs = bundle.findEntries(base + "WEB-INF", "*.tld", true);
				if (taglibs != null) {
					while (taglibs.hasMoreElements()) {
						URL url = taglibs.nextElement();
						// Removes the base folder from the entry path: with base web/,
						// /web/WEB-INF/a.tld becomes /WEB-INF/a.tld, which keeps its leading
						// slash.
						String path = url.getPath().substring(base.length());
						// Matching folder entries end in / and are skipped.
						if (path.endsWith("/")) {
							continue;
						}
						JspTagLibrary taglib;
						if (parseTLDs) {
							taglib = new JspTagLibrary(url, path);
						} else {
							taglib = new JspTagLibrary(path);
						}
						taglib.register();
						contributions.addValue(ext, taglib);
					}
				}
				Enumeration<URL> jsps = bundle.findEntries(base + "WEB-INF", "*.jsp", true);
				if (jsps != null) {
					while (jsps.hasMoreElements()) {
						URL url = jsps.nextElement();
						String path = url.getPath().substring(base.length());
						if (path.endsWith("/")) {
							continue;
						}
						contributions.addValue(ext, new JspPage(bundle, path).register());
					}
				}
				Enumeration<URL> tags = bundle.findEntries(base + "WEB-INF/tags", "*.tag", true);
				if (tags != null) {
					while (tags.hasMoreElements()) {
						String path = tags.nextElement().getPath().substring(base.length());
						if (path.endsWith("/")) {
							continue;
						}
						contributions.addValue(ext, new JspTag(bundle, path).register());
					}
				}
			}

			protected void startup() {
				for (Collection<JspExtension> extensions : contributions.values()) {
					JspScanner.queue(extensions);
				}
			}

		};
		LOGGER.endBenchmark(token);
	}
}
