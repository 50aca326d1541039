/*
 * Shares content to Facebook through the SDK's session and feed dialog. The constructor makes sure
 * an active session exists: it restores one from saved state or creates a new one, and opens it at
 * once when a cached token is loaded. onClickPostStatusUpdate stores the post fields and then
 * either shows the feed dialog directly or opens the session. The session callback then calls
 * updateView, which shows the dialog if the total flag is armed. A second path posts a status
 * update through a Graph request that needs publish permission and reports the result in an alert.
 */
package com.pelroren.facebook;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.pelroren.NewCustomMainScreen;
import com.pelroren.util.MyUtility;

import java.util.Arrays;
import java.util.List;

public class FaceBookGeneric {
    public static GraphUser graphUser;
    /**
     * Permission that hasPublishPermission looks for and performPublish requests.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private NewCustomMainScreen customMainScreen;
    /**
     * Holds an action deferred until it can run. postStatusUpdate sets it when it cannot post yet,
     * and handlePendingAction consumes it and resets it to NONE.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    /**
     * A single callback shared by every session open in this class, so each state change ends up
     * in updateView.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
    Bundle savedInstanceState;
    /**
     * Post fields set by onClickPostStatusUpdate; publishFeedDialog reads title, link and
     * description from them.
     */
    private String address, description, link, title, issueDate, sharedDescription, caption, groupName, couponTitle;
    /**
     * Set to 1 by onClickPostStatusUpdate and cleared once the feed dialog is shown. A session
     * callback opens the feed dialog only while this is exactly 1, so only a click's login
     * completion leads to the dialog.
     */
    private int total = 0;

    public FaceBookGeneric(NewCustomMainScreen _customMainScreen, Bundle _savedInstanceState) {
        customMainScreen = _customMainScreen;
        savedInstanceState = _savedInstanceState;
        // Keeps access tokens out of the SDK's log output.
        Settings.removeLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        Session session = Session.getActiveSession();
        MyUtility.sendLog("" + session);
        // A session is built only when none is active, so a second instance reuses the existing
        // active session unchanged.
        if (session == null) {
            if (savedInstanceState != null) {
                // Restoring from the Bundle can still yield null, hence the second null check.
                session = Session.restoreSession(customMainScreen, null, statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(customMainScreen);
            }
            Session.setActiveSession(session);
            // CREATED_TOKEN_LOADED means a cached token was found; opening for read here reuses
            // that token.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(customMainScreen)
                        .setCallback(statusCallback));
            }
        }
    }

    /**
     * Runs on every session callback. It shows the dialog only when the session is open and a
     * click set total to 1. Clearing total first stops later callbacks from showing the dialog
     * again.
     */
    private void updateView() {
        Session session = Session.getActiveSession();
        // Relies on an active session being present, which the constructor sets up when none
        // exists.
        if (session.isOpened()) {
            MyUtility.sendLog("Total: " + total);
            if (total == 1) {
                total = 0;
                publishFeedDialog();

            }
        }
    }

    /**
     * Post status update on face book
     */
    public void onClickPostStatusUpdate(String title, String description, String groupName, String address, String issueDate, String link, String couponTitle) {
        // The fields are stored before any session work because the dialog may open later from the
        // session callback, after this method has returned.
        this.groupName = groupName;
        this.title = title;
        this.description = description;
        this.issueDate = issueDate;
        this.address = address;
        this.link = link;
        this.couponTitle = couponTitle;
        // Set before the session is opened so that the callback fired by the open sees
        // total == 1 and shows the dialog.
        total = 1;
        Session session = Session.getActiveSession();
        MyUtility.sendLog("session::  " + session);
        // Three cases. An open session shows the dialog at once. A session neither opened nor
        // closed is opened for read. A closed session is replaced through openActiveSession with
        // the login UI allowed.
        if (!session.isOpened()) {
            if (!session.isOpened() && !session.isClosed()) {
                session.openForRead(new Session.OpenRequest(customMainScreen)
                        .setCallback(statusCallback));
            } else {
                Session.openActiveSession(customMainScreen, true, statusCallback);
            }
        } else {
            // The session is already open, so no callback will follow. total is cleared here so a
            // later callback does not show a second dialog.
            total = 0;
            publishFeedDialog();

        }
    }

    /**
     * Post the pending action, or request publish permission first
     *
     * @param action PendingAction
     */
    private void performPublish(PendingAction action) {
        Session session = Session.getActiveSession();
        if (session != null) {
            // The action is recorded before the permission check, so it stays set while the
            // permission request is under way.
            pendingAction = action;
            if (hasPublishPermission()) {
                postStatusUpdate();
            } else {
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(customMainScreen, PERMISSIONS));
            }
        }
    }

    /**
     * Check if we have permission to publish to facebook
     *
     * @return boolean
     */
    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        // A null session gives false instead of throwing.
        return session != null && session.getPermissions().contains("publish_actions");
    }

    /**
     * Handle pending action
     */
    private void handlePendingAction() {
        // The pending action is read and cleared before dispatch, so postStatusUpdate can mark it
        // pending again if it still cannot post.
        PendingAction previouslyPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;
        switch (previouslyPendingAction) {
            case POST_STATUS_UPDATE:
                postStatusUpdate();
                break;
        }
    }

    /**
     * Post Request to facebook
     */
    private void postStatusUpdate() {
        // Posts only when the static graphUser has been set elsewhere and publish permission is
        // held. Otherwise POST_STATUS_UPDATE is left pending.
        if (graphUser != null && hasPublishPermission()) {
            Request request = Request.newStatusUpdateRequest(
                    Session.getActiveSession(), "", new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            MyUtility.sendLog("" + response);
                            showPublishResult(
                                    "", response.getGraphObject(),
                                    response.getError());
                        }
                    });
            // Returns at once; the callback runs when the response arrives and passes its graph
            // object and error to showPublishResult.
            request.executeAsync();
        } else {
            pendingAction = PendingAction.POST_STATUS_UPDATE;
        }
    }

    /**
     * Show result after complete posting data to face book
     *
     * @param message String
     * @param result  GraphObject
     * @param error   FacebookRequestError
     */
    private void showPublishResult(String message, GraphObject result,
                                   FacebookRequestError error) {
        String title = null;
        String alertMessage = null;
        // A null error counts as success, and the alert then shows fixed text rather than the
        // server's reply.
        if (error == null) {
            title = "Success";
            result.cast(GraphObjectWithId.class).getId();
            alertMessage = "Successfully posted";
        } else {
            title = "error";
            alertMessage = error.getErrorMessage();
        }
        new AlertDialog.Builder(customMainScreen).setTitle(title).setMessage(alertMessage)
                .setPositiveButton("ok", null)
                .show();
    }

    /**
     * Enum class for: action performed by the  user
     */
    private enum PendingAction {
        NONE, POST_STATUS_UPDATE
    }

    /**
     * Get Posted id
     */
    private interface GraphObjectWithId extends GraphObject {
        /**
         * Typed view that GraphObject.cast uses to read the id of the created post.
         */
        String getId();
    }

    /**
     * SessionStatusCallback class
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {

            // Every state change, including failures with an exception, goes to updateView, which
            // checks only isOpened.
            updateView();
        }
    }

    /**
     * Builds the feed parameters from the stored fields: title as name, the link, and the
     * description sent as picture. The outcome is reported as a short toast over the main screen.
     */
    public void publishFeedDialog() {
        Bundle params = new Bundle();
        params.putString("name", title);
        params.putString("link", link);
        params.putString("picture", description);

        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(customMainScreen,
                        Session.getActiveSession(),
                        params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        // No error with a post_id means success. No error without a post_id is
                        // treated as a cancel. FacebookOperationCanceledException is also a
                        // cancel. Any other error gives the failure toast.
                        if (error == null) {
                            // When the story is posted, show a success message
                            final String postId = values.getString("post_id");


                            if (postId != null) {

                                Toast.makeText(customMainScreen,
                                        "posted successfully",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // User clicked the Cancel button
                                Toast.makeText(customMainScreen.getApplicationContext(),
                                        "publish cancelled",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            // User clicked the "x" button
                            Toast.makeText(customMainScreen.getApplicationContext(),
                                    "publish cancelled",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Generic, ex: network error
                            Toast.makeText(customMainScreen.getApplicationContext(),
                                    "error posting story",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                })
                .build();
        feedDialog.show();
    }

}
