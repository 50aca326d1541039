/*
 * Base for backend documents: Gson fills the id from "_id" or "id", and documents are ordered by
 * that id as a string.
 */
package com.dratelin.model.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A document of the backend, identified by its "_id". Documents sort by id.
 */
public abstract class MongoDBObject implements Serializable, Comparable<MongoDBObject> {

    private static final long serialVersionUID = 5036480617046613528L;

    @SerializedName(value = "_id", alternate = {"id"})
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public int compareTo(MongoDBObject other) {
        String mine = getId();
        String theirs = other.getId();
        // A null id sorts before any non-null id, and two null ids compare equal; for example,
        // null against "a" gives -1.
        if (mine == null) {
            return theirs == null ? 0 : -1;
        }
        return theirs == null ? 1 : mine.compareTo(theirs);
    }
}
