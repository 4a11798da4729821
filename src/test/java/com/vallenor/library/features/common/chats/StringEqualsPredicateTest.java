/*
 * Checks that StringEqualsPredicate matches only an exactly equal string: a case difference or
 * null fails.
 */
package com.vallenor.library.features.common.chats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringEqualsPredicateTest {

	@Test
	public void matchesOnlyTheExpectedString() {
		StringEqualsPredicate predicate = new StringEqualsPredicate("amen");
		assertTrue(predicate.test("amen"));
		assertFalse(predicate.test("Amen"));
		assertFalse(predicate.test(null));
	}
}
