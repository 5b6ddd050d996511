package net.galbenia.web.jsp;

import java.io.IOException;

public class Javascript {

	public static void enquote(Appendable output, CharSequence value) throws IOException {
		if (value == null) {
			output.append("null");
			return;
		}
		output.append('\"');

		for (int i = 0; i < value.length(); i++) {
			char c;
			switch (c = value.charAt(i)) {
			case '\"':
				output.append("\\\"");
				break;
			case '\\':
				output.append("\\\\");
				break;
			case '/':
				output.append("\\/");
				break;
			case '\b':
				output.append("\\b");
				break;
			case '\f':
				output.append("\\f");
				break;
			case '\n':
				output.append("\\n");
				break;
			case '\r':
				output.append("\\r");
				break;
			case '\t':
				output.append("\\t");
				break;
			default:
				if (c < ' ' || c > '~') {
					if (c <= 0xf) {
						output.append("\\u000");
					} else if (c <= 0xff) {
						output.append("\\u00");
					} else if (c <= 0xfff) {
						output.append("\\u0");
					} else {
						output.append("\\u");
					}
					output.append(Integer.toHexString(c));
				} else {
					output.append(c);
				}
				break;
			}
		}

		output.append('\"');
	}

}
