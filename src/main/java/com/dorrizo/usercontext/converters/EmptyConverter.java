/*
 * Declares a final class with no members, so it holds no conversion code.
 */
package com.dorrizo.usercontext.converters;

public final class EmptyConverter {
}
