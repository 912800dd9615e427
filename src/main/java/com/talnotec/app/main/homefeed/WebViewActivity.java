package com.talnotec.app.main.homefeed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;

public class WebViewActivity extends AppCompatActivity {
    public static final String URL_KEY = "url";
    public static final String TITLE = "title";

    @BindView(R.id.webview)
    WebView mWebview;

    @BindView(R.id.close_button)
    ImageView mCloseButton;

    @BindView(com.talnotec.aliciamadison.R.id.toolbar_title)
    TextView titleView;
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        // Binding has to follow setContentView, because the bound views are looked up in that
        // layout and titleView is used right after.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        titleView.setText(title);

        Bundle extras = intent.getExtras();

        if (extras != null && extras.containsKey(URL_KEY)) {
            mUrl = extras.getString(URL_KEY);
        }

        mWebview.getSettings().setJavaScriptEnabled(true);

        mWebview.setWebViewClient(new WebviewClient());
        String checkedUrl = checkForProtocol(mUrl);
        mWebview.loadUrl(checkForProtocol(checkedUrl));
    }

    @OnClick(R.id.close_button)
    public void close() {
        finish();
    }

    private class WebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return false;
            }

            view.loadUrl(mUrl);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private String checkForProtocol(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }

        return url;
    }

}
