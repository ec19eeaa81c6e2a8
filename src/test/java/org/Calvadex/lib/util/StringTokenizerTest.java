/*
 * Checks the project's own StringTokenizer: skipping or keeping empty tokens, switching delimiters
 * partway through, appending text, resetting, and returning delimiters as tokens.
 */
package org.Calvadex.lib.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class StringTokenizerTest {

	static List<String> tokens(StringTokenizer t) {
		List<String> out = new ArrayList<>();
		while (t.hasMoreTokens())
			out.add(t.nextToken());
		return out;
	}

	@Test
	void splitsAsItsCommentsSay() {
		StringTokenizer skip = new StringTokenizer(";a;;b;", ";");
		assertEquals(2, skip.countTokens());
		assertEquals(Arrays.asList("a", "b"), tokens(skip));

		// With both flags false, empty fields are kept and come back as a single space, so ';a;;b'
		// gives four tokens.
		StringTokenizer empty = new StringTokenizer(";a;;b", ";", false, false);
		assertEquals(4, empty.countTokens());
		assertEquals(Arrays.asList(" ", "a", " ", "b"), tokens(empty));

		StringTokenizer t = new StringTokenizer("a,b c", ",");
		assertEquals("a", t.nextToken());
		// nextToken(" ") switches the delimiter for the rest of the scan. After reset, 'a,b c d'
		// still splits on spaces into three tokens.
		assertEquals("b", t.nextToken(" "));
		t.appendString(" d");
		assertEquals(Arrays.asList("c", "d"), tokens(t));
		assertThrows(java.util.NoSuchElementException.class, t::nextToken);
		t.reset();
		assertEquals(3, t.countTokens());

		StringTokenizer delimiters = new StringTokenizer("a,,b", ",", true);
		assertEquals(4, delimiters.countTokens());
		assertEquals(Arrays.asList("a", ",", ",", "b"), tokens(delimiters));
	}
}
