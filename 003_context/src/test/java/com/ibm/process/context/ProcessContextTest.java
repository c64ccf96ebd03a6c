/*
 * Checks how ProcessContext joins its search queries: each of several is parenthesized and joined
 * with OR, one query comes back bare, and nulls and repeats are dropped.
 */
package com.ibm.process.context;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProcessContextTest {

	@Test
	public void joinsSeveralQueriesWithOr() {
		assertEquals("(a) OR (b c) OR (d)", new ProcessContext(new String[] { "a", "b c", "d" }).getSearchQuery());
	}

	@Test
	public void returnsASingleQueryBare() {
		assertEquals("a OR b", new ProcessContext("a OR b").getSearchQuery());
	}

	@Test
	public void dropsDuplicateAndNullQueries() {
		ProcessContext context = new ProcessContext(new String[] { "a", null, "b", "a" });
		// Adding a query that is already held changes nothing.
		context.addSearchQuery("b");
		assertEquals("(a) OR (b)", context.getSearchQuery());
	}
}
