package net.galbenia.web.jsp.internal;

public abstract class JspExtension {

	/**
	 * Registers this JspExtension.
	 *
	 * @return the JspExtension
	 */
	abstract JspExtension register();

	/**
	 * Does some processing to make sure that this extension
	 * does not have syntax errors.
	 *
	 * The default method does nothing.
	 *
	 * Only called in development mode.
	 */
	protected void validate() {
	}

}
