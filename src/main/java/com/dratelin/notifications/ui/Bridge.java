/*
 * Exposes methods to JavaScript running in a ScreendoorWebView, under the name the view registers
 * it with. Page script can dismiss the hosting ScreendoorFragment, query placement type and
 * orientation state, open URLs in another app and lock the activity's orientation. Every call
 * except getPlacementType goes through the fragment's activity, so those calls need the fragment
 * to be attached. The private enums supply the lowercase strings exchanged with the script.
 */
package com.dratelin.notifications.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Bridge {
    private ScreendoorFragment mFragment;
    private ScreendoorWebView mWebView;

    /**
     * toString gives the lowercase names that setOrientationProperties compares its argument
     * against.
     */
    private enum OrientationType {
        LANDSCAPE {
            public String toString() { return "landscape"; }
        },
        PORTRAIT {
            public String toString() {
                return "portrait";
            }
        };
    }
    /**
     * These are separate from MRAIDContainer.PlacementType and exist only to give getPlacementType
     * its lowercase strings.
     */
    private enum PlacementType {
        INTERSTITIAL {
            public String toString() { return "interstitial"; }
        },
        INLINE {
            public String toString() { return "inline"; }
        };
    }

    public Bridge(ScreendoorWebView container, ScreendoorFragment fragment) {
        mWebView = container;
        mFragment = fragment;
    }

    /**
     * The title of this method is a little misleading. In the JS spec for MRAID, there is supposed
     * to be a 'close()' function that closes the MRAID ad. In Android, this translates to
     * dismissing the fragment that's containing the WebView - hence this function.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void close() {
        mFragment.dismiss();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public JSONObject getOrientationProperties() throws JSONException {
        JSONObject cachedOrientationObj = new JSONObject();
        // allowOrientationChange is true only while the activity requests no orientation. Once
        // setOrientationProperties has locked it to portrait or landscape, the value is false.
        if (mFragment.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            cachedOrientationObj.put("allowOrientationChange", true);
        } else {
            cachedOrientationObj.put("allowOrientationChange", false);
        }
        return cachedOrientationObj;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getPlacementType() {
        String type;
        // The script receives the string "interstitial" or "inline", not an enum.
        if (mFragment.isInterstitial()) {
            type = PlacementType.INTERSTITIAL.toString();
        } else {
            type = PlacementType.INLINE.toString();
        }
        return type;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No ActivityNotFoundException is caught here, so a URL no installed app handles throws
        // out of this JavaScript call.
        mFragment.getActivity().startActivity(intent);
    }

    /**
     * Not fully implemented yet - work will need to go into MRAID spec here
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setOrientationProperties(boolean oneshot, String orientation) {
        // Matching is exact and case-sensitive, so any value other than "portrait" or "landscape"
        // (for example "Portrait") leaves the requested orientation unchanged.
        if (OrientationType.PORTRAIT.toString().equals(orientation)) {
            mFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (OrientationType.LANDSCAPE.toString().equals(orientation)) {
            mFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
