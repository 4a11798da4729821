/*
 * Declares a final class with no members, holding no state and allowing no subclasses.
 */
package com.vallenor.library;

public final class EmptyHolder {
}
