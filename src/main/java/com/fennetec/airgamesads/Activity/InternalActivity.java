/*
 * Hosts the portal page in a WebView and turns its redirects into navigation. onCreate builds the
 * start URL from a saved load URL or the portal host, appends device, app and user parameters, and
 * loads it. The redirect-handling client then reads each navigated URL's query. An "openExt" value
 * updates the stored browser choice. A Welcome.html URL with result SUCCESS marks the user
 * premium, may log app events, and opens the portal in WebviewActivity or an external browser.
 * Result Failed opens GamesListActivity when "native" is true, otherwise the portal in the same
 * two ways. Every one of these exits finishes this activity.
 */
package com.fennetec.airgamesads.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennetec.airgamesads.R;
import com.fennetec.airgamesads.Utility.ConstParams;
import com.fennetec.airgamesads.Utility.Logcat;
import com.fennetec.airgamesads.Utility.Utils;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.net.URLEncoder;
import java.util.Locale;

public class InternalActivity extends AppCompatActivity {
    public static final String TAG="InternalActivity";
    private WebView webview;
    /**
     * Built once in onCreate; inside the client, the callback's own url parameter shadows it.
     */
    private String url = "";
    private Context mContext;
    /**
     * Set to true only when a Failed Welcome.html URL carries a native value containing "true"; it
     * is never reset, so it also applies to later Failed redirects in this instance.
     */
    private boolean checkNative = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wap);
        mContext = this;
        webview = findViewById(R.id.webview);
        // The redirect-handling client set later in onCreate replaces this plain client.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        url = "https://";
        if (Utils.getLoadURL(InternalActivity.this).isEmpty() && Utils.getLoadURL(InternalActivity.this).equals("")) {
            url += ConstParams.PORTAL_HOST + "/index.html?";
        } else {
            url = Utils.getLoadURL(InternalActivity.this) + "?";
        }
        url = url + "packageName=" + Utils.getPackageName(this) + "&osVersion=" + Utils.getOsVersion() + "&appVersionCode=" + Utils.getAppVersionCode() + "&typeOfBuild=" + Utils.getTypeOfBuild() + "&model=" + Uri.encode(Utils.getModel()) + "&platformId=1&lang=" + Locale.getDefault().getLanguage() + "&deviceId=" + Utils.getDeviceIdFromDevice(this) + "&isPremium=" + Utils.isPremiumUser(this) + "&gpsAdid=" + Utils.getAdvertisingID(this) + "&referringLink=" + Utils.getReferringLink(this);
        // thankYouUrl is added only for premium users and is encoded because it is itself a full
        // URL with a query; an encoding failure just leaves it out.
        if (Utils.isPremiumUser(this)) {
            try {
                url = url + "&thankYouUrl=" + URLEncoder.encode(Utils.getThankYouURL(this), "UTF-8");
            } catch (Exception e) {
            }
        }
        webview.loadUrl(url);
        Logcat.e(TAG, "url: " + url);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            // Overwritten on each navigation with the URL's result parameter, which is null when
            // absent; it keeps the previous value only if parsing throws first.
            String result = "";
            @Override
            public void onPageFinished(WebView view, String url) {
                Logcat.e(TAG, "onPageFinished url: " + url);
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logcat.e(TAG, "shouldOverrideUrlLoading url: " + url);
                Uri redirect = Uri.parse(url);
                try {

                    // openExt is stored whenever it appears on any navigated URL, so the portal
                    // can set the browser choice before Welcome.html is reached; any value
                    // containing "true", in any case, stores true.
                    String openExtString = redirect.getQueryParameter("openExt");
                    if (openExtString != null && openExtString.length() > 0) {
                        Logcat.e(TAG, "result openExt->" + openExtString);
                        if (openExtString.toLowerCase().contains("true")) {
                            Utils.setOpenExt(InternalActivity.this,true);
                        } else {
                            Utils.setOpenExt(InternalActivity.this,false);
                        }
                    }
                    result = redirect.getQueryParameter("result");

                } catch (Exception e) {
                    Log.e(TAG , e.getMessage());
                }
                // Both handled branches require the URL to contain Welcome.html, and result is
                // compared ignoring case, so "success" matches too.
                if (result != null && result.equalsIgnoreCase("SUCCESS") && url.contains("Welcome.html")) {

                    // Events are sent only when reportToFb contains "true" and the user was not
                    // already premium; the check runs before setPremiumUser below, so a repeated
                    // success does not log again.
                    boolean reportToFb = false;
                    try {
                        String reportToFBString = redirect.getQueryParameter("reportToFb");
                        if (reportToFBString != null && reportToFBString.length() > 0) {
                            if (reportToFBString.toLowerCase().contains("true")) {
                                reportToFb = true;
                            }
                        }
                        if (reportToFb) {
                            boolean isFullVersion = Utils.isPremiumUser(InternalActivity.this);
                            if (!isFullVersion) {
                                sendFBEvent();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG , e.getMessage());
                    }
                    // The premium flag and this success URL are saved; on the next start, onCreate
                    // appends the URL as thankYouUrl.
                    Utils.setPremiumUser(InternalActivity.this, true);
                    Utils.setThankYouURL(InternalActivity.this, url);
                    // The opened URL is this redirect with &isPremium=true appended; for example,
                    // ".../Welcome.html?result=SUCCESS" becomes
                    // ".../Welcome.html?result=SUCCESS&isPremium=true".
                    if (Utils.isOpenExt(InternalActivity.this)) {
                        OpenPortalInExternalBrowser(url + "&isPremium=true");
                    } else {
                        openPortalInAppBrowser(url + "&isPremium=true");
                    }
                    // Returns the superclass default of false, which lets the WebView go on
                    // loading while the activity finishes.
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (result != null && result.equalsIgnoreCase("Failed") && url.contains("Welcome.html")) {

                    try {
                        String nativeString = redirect.getQueryParameter("native");
                        if (nativeString != null && nativeString.length() > 0) {
                            Logcat.e(TAG, "result openExt->" + nativeString);
                            if (nativeString.toLowerCase().contains("true")) {
                                checkNative = true;
                            }
                        }
                    } catch (Exception e) {}
                    // The native flag takes priority over openExt; GamesListActivity replaces this
                    // screen and receives the redirect URL as its "link" extra.
                    if(checkNative) {
                        Intent gamesIntent=new Intent(InternalActivity.this,GamesListActivity.class);
                        gamesIntent.putExtra("link",url);
                        startActivity(gamesIntent);
                        finish();
                    }
                    else if (Utils.isOpenExt(InternalActivity.this)) {
                        OpenPortalInExternalBrowser(url + "&isPremium=false");
                    } else {
                        openPortalInAppBrowser(url + "&isPremium=false");
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
    /**
     * Back first walks the WebView history; the activity finishes only when no earlier page
     * exists.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Passes the URL to WebviewActivity as "link" and finishes, so Back does not return to this
     * portal screen.
     */
    private void openPortalInAppBrowser(String uri) {
        Logcat.e(TAG,"openPortalInAppBrowser: "+uri);
        Intent browserIntent = new Intent(InternalActivity.this, WebviewActivity.class);
        browserIntent.putExtra("link", uri);
        startActivity(browserIntent);
        finish();
    }
    private void OpenPortalInExternalBrowser(String uri) {
        Logcat.e(TAG,"OpenPortalInExternalBrowser: "+uri);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK, MULTIPLE_TASK and NEW_DOCUMENT open the page in a separate task, and
        // NO_HISTORY keeps that activity out of the back stack once the user leaves it.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // EXTRA_APPLICATION_ID lets the browser reuse one tab for pages opened by this package.
        browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
        // A specific browser package is tried first; if starting it throws, the package is cleared
        // and the system picks any handler, and finish is reached only if one of the two starts
        // succeeds.
        try {
            browserIntent.setPackage("com.android.chrome");
            startActivity(browserIntent);
        } catch (Exception e) {
            // Chrome is probably not installed
            browserIntent.setPackage(null);
            startActivity(browserIntent);
        }
        finish();

    }

    /**
     * Logs a custom "Subscribe" event and the standard completed-registration event through the
     * app events logger.
     */
    public void sendFBEvent() {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("Subscribe");
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);

    }
}
