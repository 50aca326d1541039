/*
 * Collects search attributes in a map, so adding a key twice keeps only the last value. The map is
 * read back only through the package-private getter.
 */
package com.dorrizo.usercontext.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Searches content that carries any of the given attributes.
 */
public final class QueryForAnyAttributes extends Query {
    private final Map<String, String> searchAttributes = new HashMap<String, String>();

    public QueryForAnyAttributes() {
    }

    public void addAttribute(String key, String value) {
        searchAttributes.put(key, value);
    }

    Map<String, String> getSearchAttributes() {
        return searchAttributes;
    }
}
