/*
 * Media resource of a campaign tagged with a kind whose toString is the lower-case name, so WEB
 * prints as "web".
 */
package com.dratelin.model.content;

import java.io.Serializable;
import java.util.Locale;

/**
 * A media resource of a campaign.
 */
public class Resource implements Serializable {

    private static final long serialVersionUID = 1466203946253097310L;

    public enum Type {
        IMAGE, VIDEO, WEB, UNSUPPORTED;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    private Type type;
}
