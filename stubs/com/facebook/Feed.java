// Part of the stand-in for the Facebook SDK 3.x (no Facebook here): the user's feed, keeping the stories
// posted through the feed dialog or a status update, so that a caller can read them back.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class Feed {
    private static final List<Bundle> posts = new ArrayList<Bundle>();

    private Feed() {
    }

    /** Keeps the story and returns its post id. */
    public static synchronized String publish(Bundle story) {
        Bundle post = new Bundle(story);
        String id = "feed_" + (posts.size() + 1);
        post.putString("id", id);
        posts.add(post);
        return id;
    }

    public static synchronized List<Bundle> getPosts() {
        return new ArrayList<Bundle>(posts);
    }
}
