package com.dorrizo.usercontext.view.widget;

/**
 * The sensor list's name for {@link com.dorrizo.usercontext.ui.widget.ViewFactory}.
 */
public class ViewFactory extends com.dorrizo.usercontext.ui.widget.ViewFactory {

    protected ViewFactory() {
    }
}
