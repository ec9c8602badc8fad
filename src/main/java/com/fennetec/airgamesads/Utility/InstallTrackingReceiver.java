/*
 * Forwards every broadcast it receives, with its context and intent unchanged, to a new Facebook
 * CampaignTrackingReceiver.
 */
package com.fennetec.airgamesads.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.CampaignTrackingReceiver;

public class InstallTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
