package net.galbenia.web.jsp;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspContext;

/**
 * Handy static methods for use in JSP files
 */
public class JspUtil {

	/**
	 * Make it easy to properly inject a message bundle into a JSP file.
	 * Usage:
	 * <code>
	 * net.galbenia.web.jsp.JspUtil.setMessageBundle(this.getClass(), request.getLocale(), jspContext);
	 * </code>
	 *
	 * @param clazz The class to use to locate the message bundle
	 * @param locale The locale used for internationalization
	 * @param context The JSP context to set the message bundle in
	 */
	public static void setMessageBundle(Class clazz, final Locale locale, JspContext context) {
		final ResourceBundle messages = ResourceBundle.getBundle(clazz.getName(), locale, clazz.getClassLoader());
		// Only get is overridden, so EL lookups like messages.key go to the bundle, and a missing
		// key throws instead of giving null. Other map methods see an empty map.
		context.setAttribute("messages", new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				return messages.getString((String) key);
			}
		});
	}

}
