/*
 * Exercises GamesListActivity, the in-app browser it opens and the privacy screen, all under
 * Robolectric. setUp gets the application from AppStart.host and swaps Glide's network loader for
 * one that only records each thumbnail URL asked for. loadedGrid waits until three such requests
 * were seen, which is how it knows the grid has bound every item. The tests then drive taps, menu
 * items and back keys, and read the started intents and the WebView shadows.
 */
package com.fennetec.airgamesads.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.fennetec.airgamesads.AppStart;
import com.fennetec.airgamesads.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GamesListActivityTest {
    private Application app;
    /**
     * Thumbnail URLs in the order Glide asked for them; synchronized because the loader may add
     * from Glide's own threads while the test thread reads the size.
     */
    private final List<String> thumbnails = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = AppStart.host();
        // the game pages can't be had here: Glide's network records each thumbnail asked for and
        // finds none, so the tiles keep their placeholder
        Glide.tearDown();
        // tearDown just above drops any Glide singleton left from an earlier test, so Glide.get
        // builds a fresh one here; replace then removes the existing GlideUrl-to-InputStream
        // loaders, so this recording one is the only source for network thumbnails.
        Glide.get(app).getRegistry().replace(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factories) {
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                                thumbnails.add(url.toStringUrl());
                                // The URL is recorded at the moment Glide plans the fetch; null
                                // load data gives Glide nothing to fetch.
                                return null;
                            }

                            @Override
                            public boolean handles(GlideUrl url) {
                                // Claiming every URL makes this loader serve each thumbnail, so no
                                // request reaches a real network loader.
                                return true;
                            }
                        };
                    }

                    // Nothing to release: the factory holds no resources.
                    @Override
                    public void teardown() {
                    }
                });
    }

    /**
     * Builds and resumes the list screen, then runs the main looper in up to 50 steps of 100 ms
     * (about five seconds) until three thumbnails were requested; if they never come it returns
     * anyway and the test's assertions fail.
     */
    private RecyclerView loadedGrid() throws Exception {
        GamesListActivity games = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        AppStart.runUntil(50, () -> thumbnails.size() == 3);
        return games.findViewById(R.id.list_videos);
    }

    @Test
    public void showsEveryGameAsThumbnailInThreeColumnGrid() throws Exception {
        RecyclerView grid = loadedGrid();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Binding can request thumbnails in any order, so the list is sorted before comparing; the
        // third URL ends in thumb-large because GameData prefers a game's Thumbnail_Large over its
        // Thumbnail.
        Collections.sort(thumbnails);
        assertEquals(Arrays.asList("https://games.example/block-puzzle/thumb.png",
                "https://games.example/pixel-racer/thumb.png",
                "https://games.example/space-run/thumb-large.png"), thumbnails);
    }

    @Test
    public void tappingTileOpensGameInAppBrowser() throws Exception {
        RecyclerView grid = loadedGrid();
        // Adapter position 1 holds the block-puzzle game, so the click should start
        // WebviewActivity with that game's index page in the "link" extra.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://games.example/block-puzzle/index.html", play.getStringExtra("link"));

        // Feeding the captured intent to a fresh WebviewActivity checks the receiving side: it
        // loads exactly that extra.
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, play).setup().get();
        WebView webview = browser.findViewById(R.id.viewPrivacy);
        assertEquals(play.getStringExtra("link"), shadowOf(webview).getLastLoadedUrl());
        // With history available, back calls goBack once and the screen stays; with none, the same
        // key finishes the activity.
        shadowOf(webview).setCanGoBack(true);
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        assertTrue(!browser.isFinishing());
        shadowOf(webview).setCanGoBack(false);
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void withoutNetworkShowsNoConnection() {
        // With no active network info, the list screen shows the error layout with the
        // no-connection text and hides the grid.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GamesListActivity games = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        assertEquals(View.VISIBLE, games.findViewById(R.id.layout_error).getVisibility());
        assertEquals(app.getString(R.string.str_no_connection),
                ((TextView) games.findViewById(R.id.textview_message)).getText().toString());
        assertEquals(View.GONE, games.findViewById(R.id.list_videos).getVisibility());
    }

    @Test
    public void privacyMenuOpensPolicyWithProgressWhileFirstPageLoads() throws Exception {
        GamesListActivity games = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(games).clickMenuItem(R.id.action_privacy));
        Intent privacyIntent = shadowOf(app).getNextStartedActivity();
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacyIntent).setup().get();
        WebView webview = privacy.findViewById(R.id.viewPrivacy);
        String link = shadowOf(webview).getLastLoadedUrl();
        assertEquals(privacyIntent.getStringExtra("link"), link);

        WebViewClient client = shadowOf(webview).getWebViewClient();
        // Robolectric's WebView loads nothing, so the test calls the client's callbacks itself:
        // onPageStarted must show the progress dialog, and onPageFinished must dismiss it.
        client.onPageStarted(webview, link, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(webview, link);
        // Dismissal may be posted to the main looper, so it is run for up to 20 steps of 100 ms
        // (two seconds) before checking.
        AppStart.runUntil(20, () -> !progress.isShowing());
        assertTrue(!progress.isShowing());

        // A true result means the client took the URL over and loaded it in the same WebView,
        // keeping navigation inside.
        assertTrue(client.shouldOverrideUrlLoading(webview, "https://privacy.example/more"));
        assertEquals("https://privacy.example/more", shadowOf(webview).getLastLoadedUrl());
        // android.R.id.home is the action bar's up button; handling it finishes the policy screen.
        assertTrue(shadowOf(privacy).clickMenuItem(android.R.id.home));
        assertTrue(privacy.isFinishing());
    }
}
