package com.vallenor.library.features.common.chats;

import java.util.function.Predicate;

/**
 * Predicate to be used to test the value of other strings are equal to the one passed in the
 *  constructor.
 */
public final class StringEqualsPredicate implements Predicate {

    public final String expected;

    public StringEqualsPredicate(final String expected) {
        this.expected = expected;
    }

    @Override
    public final boolean test(final Object actual) {
        return expected.equals(actual);
    }
}
