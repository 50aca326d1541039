package com.dorrizo.usercontext.protocol;

/**
 * A content search query.
 */
public abstract class Query {
}
