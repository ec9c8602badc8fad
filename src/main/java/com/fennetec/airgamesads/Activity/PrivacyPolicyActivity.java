/*
 * Shows the page passed as the "link" extra in a WebView with JavaScript and DOM storage enabled.
 * readExtra runs before loadUrl because it fills link. PrivacyPolicyWebViewController keeps every
 * navigation inside the WebView and shows a dialog when the first page starts. After each page
 * finishes, it removes the dialog about 400 ms later from a background thread that posts back to
 * the UI thread. The Back key walks the WebView history before finishing, and the up button
 * finishes directly.
 */
package com.fennetec.airgamesads.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennetec.airgamesads.R;
import com.fennetec.airgamesads.Utility.Logcat;
import com.fennetec.airgamesads.Utility.Utils;

public class PrivacyPolicyActivity extends AppCompatActivity {

    public static final String tag = "PrivacyPolicyActivity";
    private WebView wvPrivacy;
    private Dialog dialog;
    /**
     * Stays true until the first onPageStarted, which shows the dialog once; later page starts do
     * not reopen it.
     */
    private boolean started = true;
    /**
     * Stays null when the extra is missing or holds null.
     */
    private String link = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);
        readExtra();
        try {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch (Exception e){}
        wvPrivacy=findViewById(R.id.viewPrivacy);
        // PrivacyPolicyWebViewController, set a few lines below, replaces this plain client.
        wvPrivacy.setWebViewClient(new WebViewClient());
        wvPrivacy.getSettings().setJavaScriptEnabled(true);
        wvPrivacy.getSettings().setDomStorageEnabled(true);
        wvPrivacy.setOverScrollMode(View.OVER_SCROLL_NEVER);
        wvPrivacy.setWebViewClient(new PrivacyPolicyWebViewController());
        wvPrivacy.loadUrl(link);
    }

    private void readExtra(){
        // Both the key and a non-null value are required before link is set.
        if (getIntent().hasExtra("link") && getIntent().getExtras().getString("link") != null) {
            link = getIntent().getExtras().getString("link");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (wvPrivacy.canGoBack()) {
                        wvPrivacy.goBack();
                    } else {
                        PrivacyPolicyActivity.this.finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Keeps page loads inside the WebView and shows a dialog while the first page loads */
    public class PrivacyPolicyWebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlToLoad) {
            view.loadUrl(urlToLoad);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (started) {
                dialog = Utils.createDialog(PrivacyPolicyActivity.this);
                dialog.show();
                started = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Once the first start has happened, every finished page schedules removal, so later
            // finishes call removeDialog on the same dialog again.
            if (!started) {

                try {
                    Thread th = new Thread() {
                        @Override
                        public void run() {

                            try {

                                // The loop sleeps while gap is 0, 100, 200 and 300, which gives
                                // four 100 ms sleeps, about 400 ms before removal.
                                int gap = 0;
                                while (gap <= 300) {
                                    sleep(100);
                                    gap += 100;
                                }

                            } catch (InterruptedException e) {
                            } finally {
                                try {
                                    // Removal is posted to the UI thread because dialogs are
                                    // handled there; the finally block runs it even if a sleep is
                                    // interrupted.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.removeDialog(dialog);
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        }
                    };
                    th.start();
                } catch (Exception e) {
                    // If the thread cannot be started, the dialog is removed at once.
                    Utils.removeDialog(dialog);
                    Logcat.e(tag,e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // The up arrow enabled in onCreate finishes the activity without walking the WebView
        // history.
        if(id==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
