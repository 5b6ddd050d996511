package net.galbenia.ajax.model;

/**
 * Stand-in for the AJAX framework's class of the same name, which no registry
 * serves: only the URL of a resource under the web bundles' "web/" root.
 */
public class WebBundle {

	public static String resourceUrl(String path) {
		return "web/" + path;
	}

}
