package com.dorrizo.usercontext.ui;

/**
 * The party a LoadingWebView loads a page for.
 */
public interface LoadingListener {
}
