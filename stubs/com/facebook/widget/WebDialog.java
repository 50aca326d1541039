// Stand-in for the Facebook SDK 3.x com.facebook.widget.WebDialog (no Facebook web page here). The feed
// dialog shows the story (name, link, picture) with Share and Cancel buttons, as the feed page does. Share
// posts the story to the stand-in Feed and completes with its post_id; Cancel completes with no post_id;
// closing the dialog (back) completes with FacebookOperationCanceledException.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Feed;
import com.facebook.Session;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private final Bundle params;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            // A null session throws FacebookException here, whereas the SDK's builder rejects a
            // null session with NullPointerException before checking whether it is open.
            if (session == null || !session.isOpened()) {
                throw new FacebookException("Attempted to use a Session that was not open.");
            }
            this.context = context;
            this.params = params == null ? new Bundle() : new Bundle(params);
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, params, listener);
        }
    }

    private final Bundle params;
    private final OnCompleteListener listener;
    private boolean completed;

    private WebDialog(Context context, Bundle params, OnCompleteListener listener) {
        super(context);
        this.params = params;
        this.listener = listener;
        setTitle("Post to your wall");

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Only name, link and picture are shown, while Share posts every entry of the story, so
        // caption or description reach the Feed without appearing in the dialog, unlike the feed
        // page, which shows them.
        addLine(content, params.getString("name"));
        addLine(content, params.getString("link"));
        addLine(content, params.getString("picture"));

        LinearLayout buttons = new LinearLayout(context);
        Button share = new Button(context);
        share.setText("Share");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle values = new Bundle();
                values.putString("post_id", Feed.publish(WebDialog.this.params));
                complete(values, null);
            }
        });
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete(new Bundle(), null);
            }
        });
        buttons.addView(share);
        buttons.addView(cancel);
        content.addView(buttons);
        setContentView(content);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                complete(null, new FacebookOperationCanceledException());
            }
        });
    }

    private static void addLine(LinearLayout content, String text) {
        if (text != null) {
            TextView line = new TextView(content.getContext());
            line.setText(text);
            content.addView(line);
        }
    }

    private void complete(Bundle values, FacebookException error) {
        if (completed) {
            return;
        }
        completed = true;
        dismiss();
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }
}
