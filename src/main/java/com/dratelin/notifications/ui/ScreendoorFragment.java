package com.dratelin.notifications.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratelin.notifications.Plugin;

/**
 * Full-screen dialog that shows a notification's MRAID page ("screendoor") in a ScreendoorWebView.
 * The page address comes in the arguments under Plugin.EXTRAS_SCREENDOOR_URL_KEY.
 */
public class ScreendoorFragment extends DialogFragment {

    public static ScreendoorFragment newInstance(Bundle arguments) {
        ScreendoorFragment fragment = new ScreendoorFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScreendoorWebView webView = new ScreendoorWebView(this);
        String url = getArguments() != null ? getArguments().getString(Plugin.EXTRAS_SCREENDOOR_URL_KEY) : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    /**
     * The screendoor always covers the whole screen.
     */
    public boolean isInterstitial() {
        return true;
    }
}
