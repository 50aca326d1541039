/*
 * Plain holder of a transmitter's identifier and display name. The no-argument constructor leaves
 * both null for the setters to fill, and the two-argument constructor fills both at once.
 */
package com.ralrelix.proximity.impl;

/**
 * A transmitter as the server resolved it.
 */
public class TransmitterInternal {

    private String identifier;
    private String name;

    public TransmitterInternal() {
    }

    public TransmitterInternal(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
