package net.galbenia.ajax.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;

/**
 * Stand-in for the AJAX framework's class of the same name, which no registry
 * serves. Hands each configuration element of each extension to the given
 * extension point to {@link #addConfigurationElement}, then calls
 * {@link #startup()}.
 */
public abstract class ExtensionPointProcessor<T> {

	protected final Contributions<T> contributions = new Contributions<T>();

	public ExtensionPointProcessor(IExtensionRegistry registry, String extensionPointId) {
		IExtensionPoint point = registry.getExtensionPoint(extensionPointId);
		if (point != null) {
			for (IExtension extension : point.getExtensions()) {
				for (IConfigurationElement element : extension.getConfigurationElements()) {
					addConfigurationElement(element, extension);
				}
			}
		}
		startup();
	}

	protected abstract void addConfigurationElement(IConfigurationElement element, IExtension extension);

	protected abstract void startup();

	/**
	 * The values contributed by each extension, in the order they were added.
	 */
	protected static class Contributions<T> extends LinkedHashMap<IExtension, Collection<T>> {

		static final long serialVersionUID = 1L;

		public void addValue(IExtension extension, T value) {
			Collection<T> values = get(extension);
			if (values == null) {
				values = new ArrayList<T>();
				put(extension, values);
			}
			values.add(value);
		}

	}

}
