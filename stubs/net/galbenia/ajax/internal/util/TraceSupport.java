package net.galbenia.ajax.internal.util;

import java.io.PrintStream;

/**
 * Stand-in for the AJAX framework's class of the same name, which no registry
 * serves: a named logger that prints to the console.
 */
public class TraceSupport {

	final String name;

	TraceSupport(String name) {
		this.name = name;
	}

	public static TraceSupport create(String name) {
		return new TraceSupport(name);
	}

	public Object startBenchmark(Object... message) {
		return new Object[] { concat(message), System.nanoTime() };
	}

	public void endBenchmark(Object token) {
		Object[] benchmark = (Object[]) token;
		long millis = (System.nanoTime() - (Long) benchmark[1]) / 1000000;
		print(System.out, "TRACE", benchmark[0], " took ", millis, " ms");
	}

	public void trace(Object... message) {
		print(System.out, "TRACE", message);
	}

	public void warn(Object... message) {
		print(System.err, "WARN", message);
	}

	public void error(Object... message) {
		print(System.err, "ERROR", message);
	}

	public void error(Throwable error, Object... message) {
		print(System.err, "ERROR", message);
		error.printStackTrace();
	}

	void print(PrintStream stream, String level, Object... message) {
		stream.println(level + " [" + name + "] " + concat(message));
	}

	static String concat(Object... message) {
		StringBuilder result = new StringBuilder();
		for (Object part : message) {
			result.append(part);
		}
		return result.toString();
	}

}
