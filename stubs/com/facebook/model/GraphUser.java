// Stand-in for the Facebook SDK 3.x com.facebook.model.GraphUser: a Graph API user object.
package com.facebook.model;

public interface GraphUser extends GraphObject {
}
