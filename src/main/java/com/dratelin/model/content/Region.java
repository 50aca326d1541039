package com.dratelin.model.content;

import com.google.gson.annotations.SerializedName;

/**
 * A beacon region of the backend: all the beacons of one proximity UUID.
 */
public class Region extends MongoDBObject {

    private static final long serialVersionUID = -3946517705623118930L;

    @SerializedName(value = "uuid", alternate = {"UUID"})
    private String uuid;

    public String getUUID() {
        return uuid;
    }
}
