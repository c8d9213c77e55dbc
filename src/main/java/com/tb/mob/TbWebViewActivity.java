/*
 * Shows the page at the server URL plus "/PrivacyLink" in a full-screen WebView topped by a
 * progress bar. onCreate hides the title and action bar, sets the layout and then runs
 * initWebView. The two client classes hold weak references to the activity: the chrome client
 * drives the progress value, and the view client shows and hides the bar around page loads, keeps
 * http and https navigation inside the WebView and cancels loads that hit SSL errors. Back steps
 * through the WebView history before leaving.
 */
package com.tb.mob;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class TbWebViewActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    //是否允许返回
    private boolean allowBack = true;

    /**
     * Must run after setContentView, because it looks up both views from the inflated layout.
     */
    private void initWebView(){
        progressBar = findViewById(R.id.a_webview_progressBar);
        webView = findViewById(R.id.a_webview_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用JavaScript
        webSettings.setUseWideViewPort(true);//使用宽视口
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setSupportZoom(true);//是否支持缩放
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件，若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);//隐藏系统自带的缩放控件
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持js打开新的窗口，默认false
        webSettings.setLoadsImagesAutomatically(true);//设置自动加载图片，默认true
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不加载缓存
        webSettings.setDomStorageEnabled(true);//设置存储，默认false
        webSettings.setDatabaseEnabled(false);//不使用数据库存储
        webSettings.setAppCacheEnabled(true);//设置缓存
        webSettings.setSaveFormData(false);//不保存表单数据
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, pages served over https may load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.loadUrl(com.tb.tb_lib.network.RequestClient.getServerUrl() + "/PrivacyLink");
    }

    @Override
    public void onBackPressed() {
        // Walks back through the WebView history first; at the first page, the default back
        // behaviour closes the activity.
        if (webView.canGoBack() && allowBack) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, which is why this line comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_webview);
        initWebView();
    }

    /**
     * The weak reference keeps the WebView's client from holding the activity strongly.
     */
    private static class MyWebChromeClient extends WebChromeClient {
        private final WeakReference<TbWebViewActivity> activityRef;
        MyWebChromeClient(final TbWebViewActivity activity) {
            activityRef = new WeakReference<TbWebViewActivity>(activity);
        }
        @Override
        public void onProgressChanged(WebView view, int progress) {    //监听进度改变
            // The WebView reports progress from 0 to 100, which this line writes straight into the
            // bar.
            activityRef.get().progressBar.setProgress(progress);                     //设置ProgressBar的进度
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }
    //WebViewClient主要帮助WebView处理各种通知、请求事件的
    private static class MyWebViewClient extends WebViewClient {
        private final WeakReference<TbWebViewActivity> activityRef;
        MyWebViewClient(final TbWebViewActivity activity) {
            activityRef = new WeakReference<TbWebViewActivity>(activity);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            activityRef.get().progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            final TbWebViewActivity activity = activityRef.get();
            super.onPageStarted(view, url, favicon);
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {//handler.cancel()默认的处理方式，WebView变成空白页
            // Cancelling leaves the page unloaded whenever its certificate fails validation.
            handler.cancel();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final TbWebViewActivity activity = activityRef.get();
            activity.allowBack = true;// 设置 是否允许返回

            // http and https URLs are loaded in this same WebView; other schemes also return true,
            // so the WebView does not load them and nothing here opens them.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            }
            return true;
        }
    }
}
