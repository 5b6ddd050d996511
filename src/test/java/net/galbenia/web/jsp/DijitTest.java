/*
 * Pins down Dijit.dataDojoProps: name/value pairs joined by commas, pairs whose value is null
 * dropped, an empty string when none remain, and an AssertionFailedException for an odd argument
 * count.
 */
package net.galbenia.web.jsp;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.AssertionFailedException;
import org.junit.Test;

public class DijitTest {

	@Test
	public void dataDojoPropsSkipsNullValues() {
		assertEquals("data-dojo-props=\"region:'top',splitter:true\"", Dijit.dataDojoProps("region", "'top'", "title", null, "splitter", "true").toString());
	}

	@Test
	public void dataDojoPropsIsEmptyWhenNoValueIsLeft() {
		assertEquals("", Dijit.dataDojoProps("title", null).toString());
	}

	@Test(expected = AssertionFailedException.class)
	public void dataDojoPropsRefusesAnOddCount() {
		Dijit.dataDojoProps("region", "'top'", "title");
	}

}
