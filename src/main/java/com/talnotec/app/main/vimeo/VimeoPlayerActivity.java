/*
 * Builds a WebView that fills the activity in onCreate and loads the web player with autoplay on,
 * for the id taken from the intent's "url" extra. The WebView is destroyed in onDestroy.
 */
package com.talnotec.app.main.vimeo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a Vimeo video in Vimeo's embedded web player.
 */
public class VimeoPlayerActivity extends AppCompatActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the autoplay=1 parameter start playback without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        webView.loadUrl("https://player.vimeo.com/video/" + VimeoUtil.getVimeoVideoId(getIntent().getStringExtra("url")) + "?autoplay=1");
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
