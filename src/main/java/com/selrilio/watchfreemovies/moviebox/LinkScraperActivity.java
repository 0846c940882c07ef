package com.selrilio.watchfreemovies.moviebox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashSet;

public class LinkScraperActivity extends Activity {
    WebView webView;
    String url;
    ArrayList<String> loadSources = new ArrayList<String>();
    ArrayList<String> switchSources = new ArrayList<String>();
    ArrayList<String> sourceTypes = new ArrayList<String>();
    ArrayList<String> rawDriveIds = new ArrayList<String>();
    ArrayList<String> driveIds = new ArrayList<String>();
    ArrayList<String> rawDocIds = new ArrayList<String>();
    ArrayList<String> docIds = new ArrayList<String>();
    ArrayList<String> rawBioskopUrls = new ArrayList<String>();
    ArrayList<String> bioskopUrls = new ArrayList<String>();
    ArrayList<String> linkTypes = new ArrayList<String>();
    ArrayList<String> linkUrls = new ArrayList<String>();
    ArrayList<String> subtitles = new ArrayList<String>();
    ArrayList<String> subtitleUrls = new ArrayList<String>();
    String currentScript;
    Handler handler = new Handler();
    boolean loadPhase = false;
    boolean extendedPhase = false;
    boolean firstPhaseDone = false;
    boolean finished = false;
    boolean canLaunch = true;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.oguoododg);
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");

        webView = this.findViewById(R.id.webView);
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.setWebViewClient(new LinkSniffingWebViewClient());

        this.webView.setWebChromeClient(new SilentWebChromeClient());
        this.webView.getSettings().setJavaScriptEnabled(true);

        this.webView.addJavascriptInterface(new HtmlBridge(), "HtmlViewer");

        webView.loadUrl(this.url);
    }

    private class HtmlBridge {
        // Receives the page HTML, collects the server scripts and runs them one after another
        @JavascriptInterface
        public void showHTML(String html) {
            handler.post(() -> {
                if (!firstPhaseDone) {
                    String[] serverWrappers = html.split("<div class=\"server-wrapper\">");
                    for (int i = 1; i < serverWrappers.length; i++) {
                        if (!serverWrappers[i].contains("https://img.akubebas.com/images/icon-server/oload.png")) {
                            String[] onclickSplit = serverWrappers[i].split("onclick");
                            String[] onclickParts = onclickSplit.length > 1 ? onclickSplit[1].split("\"") : onclickSplit;
                            if (onclickParts.length < 2) {
                                continue;
                            }
                            if (onclickParts[1].contains("switchMVSrc")) {
                                switchSources.add(onclickParts[1]);
                            } else if (onclickParts[1].contains("loadMVSrc")) {
                                loadSources.add(onclickParts[1]);
                            }
                        }
                    }
                }

                if (extendedPhase) {
                    String[] extendWrappers = html.split("<div class=\"server-extend-wrapper\"");
                    for (int i = 1; i < extendWrappers.length; i++) {
                        if (extendWrappers[i].contains("https://img.akubebas.com/images/icon-server/hardsub.png"))
                            break;
                        String[] onclickSplit = extendWrappers[i].split("onclick");
                        String[] onclickParts = onclickSplit.length > 1 ? onclickSplit[1].split("\"") : onclickSplit;
                        if (onclickParts.length > 1) {
                            loadSources.add(onclickParts[1]);
                        }

                    }
                }

                if (!finished) {
                    if (switchSources != null && !switchSources.isEmpty()) {
                        firstPhaseDone = true;
                        extendedPhase = true;
                        currentScript = switchSources.get(0);
                        webView.loadUrl("javascript:" + currentScript);
                        switchSources.remove(0);
                        new Handler().postDelayed(() -> requestPageHtml(), 2000);
                    } else {
                        loadPhase = true;
                        finished = true;
                    }
                }

                if (loadPhase) {
                    extendedPhase = false;
                    firstPhaseDone = true;
                    finished = true;

                    if (loadSources != null && !loadSources.isEmpty()) {
                        webView.loadUrl("javascript:" + loadSources.get(0));
                        loadSources.remove(0);
                        new Handler().postDelayed(() -> requestPageHtml(), 1000);
                    } else {
                        if (canLaunch) {
                            if (!bioskopUrls.isEmpty() || !driveIds.isEmpty() || !docIds.isEmpty()) {
                                for (int i = 0; i < bioskopUrls.size(); i++) {
                                    sourceTypes.add("SV");
                                    linkTypes.add("one");
                                    linkUrls.add(bioskopUrls.get(i));
                                }

                                for (int i = 0; i < driveIds.size(); i++) {
                                    sourceTypes.add("VP");
                                    linkTypes.add("one");
                                    linkUrls.add(driveIds.get(i));
                                }

                                for (int i = 0; i < docIds.size(); i++) {
                                    sourceTypes.add("DC");
                                    linkTypes.add("one");
                                    linkUrls.add(docIds.get(i));
                                }

                                subtitles.add("Off");
                                subtitleUrls.add("https://pastebin.com/raw/");

                                Intent intent = new Intent(LinkScraperActivity.this, PlayerActivity.class);
                                intent.putExtra("title", "testing");
                                intent.putExtra("subs", subtitles);
                                intent.putExtra("subs_url", subtitleUrls);
                                intent.putExtra("src", sourceTypes);
                                intent.putExtra("type", linkTypes);
                                intent.putExtra("link", linkUrls);
                                intent.putExtra("typeclips", "Movies");
                                intent.putExtra("konciong", PlayerActivity.DEFAULT_USER_AGENT);
                                startActivity(intent);

                                canLaunch = false;
                                webView.destroy();
                            }
                        }
                    }
                }
            });
        }
    }

    public void requestPageHtml() {
        webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
    }

    static ArrayList<String> removeDuplicates(ArrayList<String> list) {
        ArrayList<String> newList = new ArrayList<String>();
        HashSet<String> set = new HashSet<String>();
        for (String item : list) {
            if (!set.contains(item)) {
                newList.add(item);
                set.add(item);
            }
        }
        return newList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        webView.destroy();
        finish();
    }

    @Override
    public void onPause() {
        if (this.webView != null) {
            this.webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.resumeTimers();
        }
    }

    @Override
    public void onDestroy() {
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    private class LinkSniffingWebViewClient extends WebViewClient {
        LinkSniffingWebViewClient() {
        }

        // Picks video links out of the requests the page makes
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String webpageUrl) {
            webView.post(new Runnable() {
                public void run() {
                    if (webpageUrl.contains("googlevideo.com/videoplayback") && webpageUrl.contains("driveid=")) {
                        String driveIdPart = webpageUrl.split("driveid=")[1].split("&mime")[0];
                        rawDriveIds.add(driveIdPart);
                    }

                    if (webpageUrl.contains("docs.googleusercontent.com/") && webpageUrl.contains("/*/")) {
                        String docIdPart = webpageUrl.split("/\\*/")[1].split("\\?")[0];
                        rawDocIds.add(docIdPart);
                    }

                    if (webpageUrl.contains("bioskopkeren")) {
                        String[] parts = webpageUrl.split("mp4&mu=");
                        if(parts.length > 1) {
                            String[] pbcSplit = parts[1].split("&pbc=");
                            if(pbcSplit[0] != null) {
                                String url = pbcSplit[0].replace("%3A", ":").replace("%2F", "/");
                                rawBioskopUrls.add(url);
                                if(url.endsWith("360.MP4")) {
                                    String url480 = url.replace("360.MP4", "480.MP4");
                                    rawBioskopUrls.add(url480);
                                }
                                if(url.endsWith("360.MP4")) {
                                    String url720 = url.replace("360.MP4", "720.MP4");
                                    rawBioskopUrls.add(url720);
                                }
                            }
                        }
                    }

                    driveIds = removeDuplicates(rawDriveIds);
                    docIds = removeDuplicates(rawDocIds);
                    bioskopUrls = removeDuplicates(rawBioskopUrls);
                }
            });

            return super.shouldInterceptRequest(webView, webpageUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            new Handler().postDelayed(() -> requestPageHtml(), 3000);

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            setTitle("Loading...");
            super.onPageStarted(view, url, favicon);
        }
    }

    // Swallows all JavaScript dialogs, answering each at once so the page's script goes on
    private class SilentWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            result.cancel();
            return true;
        }
    }
}
