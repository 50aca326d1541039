package com.dorrizo.usercontext.internal.converters;

/**
 * Declares no members.
 */
public final class QueryConverter {
}
