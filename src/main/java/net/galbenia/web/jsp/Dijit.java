/*
 * Static helpers for server-rendered Dojo widget markup: a lazily cached URL for the blank image
 * resource, per-request widget ids, and a data-dojo-props attribute built from name/value pairs.
 */
package net.galbenia.web.jsp;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.galbenia.ajax.internal.util.Util;
import net.galbenia.ajax.model.WebBundle;

import org.eclipse.core.runtime.Assert;

public class Dijit {

	static final String KEY = "_jazz_jsp_dijit_widgetId_";

	static String BLANK_GIF;

	public static String blankGif() {
		if (BLANK_GIF == null) {
			BLANK_GIF = WebBundle.resourceUrl("dojo/resources/blank.gif");
		}
		return BLANK_GIF;
	}

	/**
	 * The counter lives in a request attribute, so ids start at 0 for each request: the first call
	 * returns _server_templated_0 and stores 1.
	 */
	public static String nextWidgetId(HttpServletRequest request) {
		Integer next = (Integer) request.getAttribute(KEY);
		if (next == null) {
			next = 0;
		}
		String result = "_server_templated_" + next;
		request.setAttribute(KEY, next + 1);
		return result;
	}

	/**
	 * Arguments alternate name and value, and a pair with a null value is dropped:
	 * ("a","1","b",null) gives data-dojo-props="a:1".
	 */
	public static CharSequence dataDojoProps(CharSequence... props) {
		Assert.isTrue(props.length % 2 == 0);
		List<CharSequence> properties = new ArrayList<CharSequence>();
		for (int i = 0; i < props.length; i += 2) {
			if (props[i + 1] != null) {
				properties.add(props[i] + ":" + props[i + 1]);
			}
		}
		// If every value is null, no attribute is written at all.
		if (properties.isEmpty()) {
			return "";
		}
		StringBuilder result = new StringBuilder("data-dojo-props=\"");
		Util.join(result, ",", properties);
		result.append('"');
		return result;
	}

}
