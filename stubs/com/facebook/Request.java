// Stand-in for the Facebook SDK 3.x com.facebook.Request. A status update is posted to the stand-in Feed
// when the session is open and holds publish_actions; otherwise it answers with the Graph API's error. The
// response is delivered to the callback on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final Bundle parameters;
    private final Callback callback;

    private Request(Session session, Bundle parameters, Callback callback) {
        this.session = session;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("message", message);
        return new Request(session, parameters, callback);
    }

    public final void executeAsync() {
        final Response response = execute();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(response);
                }
            });
        }
    }

    private Response execute() {
        if (session == null || !session.isOpened()) {
            return new Response(null, new FacebookRequestError(2500, "OAuthException",
                    "An active access token must be used to query information about the current user."));
        }
        if (!session.getPermissions().contains("publish_actions")) {
            return new Response(null, new FacebookRequestError(200, "OAuthException",
                    "(#200) The user hasn't authorized the application to perform this action"));
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("id", Feed.publish(parameters));
        return new Response(GraphObject.Factory.create(result), null);
    }
}
