package net.galbenia.ajax.internal.util;

import java.util.List;

/**
 * Stand-in for the AJAX framework's class of the same name, which no registry
 * serves.
 */
public class Util {

	public static void join(StringBuilder target, String separator, List<? extends CharSequence> values) {
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				target.append(separator);
			}
			target.append(values.get(i));
		}
	}

}
