package com.zalsavo.faar.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.protocol.content.EventContent;
import com.zalsavo.faar.service.FaarServices;

/**
 * Receives the push service's messages (action com.google.android.c2dm.intent.RECEIVE): a message of the
 * user-context service carries a content event as JSON in the extra "event_content", which is handed to
 * the user service.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_EVENT_CONTENT = "event_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(EXTRA_EVENT_CONTENT);
        if (json != null) {
            FaarServices.get(context).getUserService().onContentPushed(new JsonMapper().fromJson(json, EventContent.class));
        }
    }
}
