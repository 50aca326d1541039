package com.zalsavo.faar.protocol.profile;

/**
 * A category of a profile attribute and how likely it applies to the user.
 */
public class AttributeCategory {

    private String key;
    private double likelihood;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getLikelihood() {
        return likelihood;
    }

    public void setLikelihood(double likelihood) {
        this.likelihood = likelihood;
    }
}
