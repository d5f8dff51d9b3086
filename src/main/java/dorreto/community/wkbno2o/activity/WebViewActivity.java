/*
 * onCreate sets the layout and title, wires the back arrow to close the screen, gives the WebView
 * a plain WebViewClient and loads the address from the extra.
 */
package dorreto.community.wkbno2o.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import dorreto.community.wkbno2o.R;

/**
 * Shows the web page of the "url" extra (an entry of the about list); links open in the same view.
 */
public class WebViewActivity extends BaseActivityForSwipeBack {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.te_title)).setText("关于我们");
        ImageView top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra loads nothing, leaving the view blank.
        if (url != null && !url.equals("")) {
            webView.loadUrl(url);
        }
    }
}
