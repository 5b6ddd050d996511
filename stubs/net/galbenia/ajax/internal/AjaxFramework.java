package net.galbenia.ajax.internal;

/**
 * Stand-in for the AJAX framework's class of the same name, which no registry
 * serves: only the development-mode flag, read from the system or framework
 * property "net.galbenia.ajax.dev" (for example -Dnet.galbenia.ajax.dev=true).
 */
public class AjaxFramework {

	public static final boolean DEV_MODE = Boolean.getBoolean("net.galbenia.ajax.dev");

}
