package com.dratelin.model.content;

import java.io.Serializable;

/**
 * The title and text of a notification in one language.
 */
public class NotificationMessage implements Serializable {

    private static final long serialVersionUID = -2334508217319087113L;

    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
