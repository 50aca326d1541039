package com.zalsavo.faar.protocol.content;

import java.util.Map;

/**
 * A content search: the attributes the content must carry.
 */
public class ContentFilter {

    private Map<String, String> searchAttributes;

    public ContentFilter() {
    }

    public Map<String, String> getSearchAttributes() {
        return searchAttributes;
    }

    public void setSearchAttributes(Map<String, String> searchAttributes) {
        this.searchAttributes = searchAttributes;
    }
}
