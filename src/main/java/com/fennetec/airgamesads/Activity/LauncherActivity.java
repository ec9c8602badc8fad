/*
 * Serves as a splash entry point that resolves deep-link data and the advertising ID before
 * handing off to InternalActivity. onCreate only sets the layout and hides the action bar. onStart
 * finishes at once if the launch intent was brought to the front; otherwise it shows the version
 * text and starts a Branch session with the intent's data. The session callback passes any
 * parameters to processDeepLinkParams, which may store the referring link, load URL and deep-link
 * flag. It then calls navigateToApp, which makes sure an advertising ID is stored before
 * sendToTheHome starts InternalActivity and finishes.
 */
package com.fennetec.airgamesads.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.fennetec.airgamesads.R;
import com.fennetec.airgamesads.Utility.Logcat;
import com.fennetec.airgamesads.Utility.Utils;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {


    public static final String tag = "LauncherActivity";
    private TextView mTextViewVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.launcher_activity);
        } catch (Exception e) {
            Logcat.e(tag,"Launcher error "+e.toString());
        }

    try {

            getSupportActionBar().hide();

        } catch (Exception e) {
    }
    }


    /**
     * Method used to navigate to the home screen of
     * app.
     */
    private void navigateToApp(){
        // A stored, non-empty ID skips generation; otherwise the ID is generated in
        // doInBackground, off the main thread.
        if (Utils.getAdvertisingID(LauncherActivity.this) != null && !Utils.getAdvertisingID(LauncherActivity.this).equals("")) {
            sendToTheHome();
        } else {
            new AsyncTask<Context, Void, String>() {
                @Override
                protected String doInBackground(Context... params) {
                    Context context = params[0];
                    String adId = Utils.generateAdvertisingId(context);
                    Logcat.e("info","GoogleAdId read "+adId);
                    // The same value is saved here and again in onPostExecute.
                    Utils.setAdvertisingID(context, adId);
                    return adId;
                }


                @Override
                protected void onPostExecute(String msg) {
                    Logcat.e("gpsadid","id->"+msg);
                    Utils.setAdvertisingID(LauncherActivity.this, msg);
                    // Navigation waits until the ID is stored, so InternalActivity can read it
                    // when it builds its URL.
                    sendToTheHome();
                }
            }.execute(this);
        }
    }


    /**
     * method used to navigate to the home screen of
     * the app.
     */
    private void sendToTheHome() {
        Intent i = new Intent(this, InternalActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * method used to init the version details
     */
    public void setupVersionDetails() {
        try {
            mTextViewVersion = findViewById(R.id.textview_version);
            // The version text is fixed at "1.0", not read from the package info.
            mTextViewVersion.setText("Version: " + "1.0");
        } catch (Exception e) {

        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        Logcat.e(tag,"onStart");

        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks an existing instance that was reordered to the
        // front; finishing then avoids starting a second session and navigation.
        boolean isSplashScreenOnTop = ((getIntent().getFlags() &
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0);
        if(isSplashScreenOnTop){
            finish();
            return;
        }

        setupVersionDetails();


        Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                // navigateToApp runs on both paths, so a session error still leads to the home
                // screen, only without deep-link processing.
                if (error == null) {
                    Logcat.e("BRANCH SDK", referringParams.toString());

                    // The latest referring parameters are read from the Branch singleton rather
                    // than from the callback argument.
                    JSONObject sessionParams = Branch.getInstance().getLatestReferringParams();
                    Logcat.e("sessions params :", sessionParams.toString());
                    processDeepLinkParams(sessionParams);

                } else {
                    Logcat.e("BRANCH SDK", error.getMessage());
                }

                //call to the app
                navigateToApp();

            }
        }, this.getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the intent lets a later onStart pass the new intent's data to initSession.
        this.setIntent(intent);
    }




    public void processDeepLinkParams(JSONObject link) {
        try {
            if (!Utils.isPremiumUser(LauncherActivity.this)) {
                if (link.has("source") && link.get("source").toString().equals("ma")) {
                    try {
                        Utils.getReferringLinkFromDeeplink(link, LauncherActivity.this);
                    } catch (Exception e){}
                    Utils.setLogs(link);
                    if (link != null) {
                        try {
                            // The load value is saved only when Utils.isPortalURL accepts it with
                            // the https prefix; InternalActivity then uses it in place of the
                            // portal host.
                            if (link.has("load") && !link.isNull("load") && Utils.isPortalURL("https://" + link.get("load").toString())) {
                                Utils.setLoadURL(this, "https://" + link.get("load").toString());

                            }

                        } catch (Exception e) {
                        }
                    }
                    // In the "ma" branch, OP equal to "BA" also marks a deep-link user; in the
                    // else branch the same check always holds, because that branch already
                    // required it.
                    if (link.has("OP") && link.get("OP").toString().equals("BA")) {
                        Utils.setDeeplinkUser(LauncherActivity.this, true);
                    }

                } else if (link.has("OP") && link.get("OP").toString().equals("BA")) {
                    try {
                        Utils.getReferringLinkFromDeeplink(link, LauncherActivity.this);
                    } catch (Exception e){}
                    Utils.setLogs(link);
                    if (link != null) {
                        try {
                            if (link.has("load") && !link.isNull("load") && Utils.isPortalURL("https://" + link.get("load").toString())) {
                                Utils.setLoadURL(this, "https://" + link.get("load").toString());

                            }

                        } catch (Exception e) {
                        }
                    }
                    if (link.has("OP") && link.get("OP").toString().equals("BA")) {
                        Utils.setDeeplinkUser(this, true);
                    }
                }


            }
        } catch (JSONException e) {
            // A JSONException from get stops the remaining steps, but values already stored stay
            // in place.
            Logcat.e("json problem", e.toString());
        }

    }






}
