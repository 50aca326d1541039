package com.dratelin.model.content;

import java.io.Serializable;

/**
 * A campaign's content in one language.
 */
public class LangContent implements Serializable {

    private static final long serialVersionUID = 7451069126734563720L;

    private String title;
    private String text;
}
