package com.fennetec.airgamesads.stubs;

import android.net.Uri;

import io.branch.referral.network.BranchRemoteInterface;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Branch link server, which can't be had here: the network layer that the Branch
 * SDK takes through Branch.setBranchRemoteInterface, answering on this machine. An install or open
 * post starts a new session whose params are the query parameters of the link the app was opened
 * with (the post's external_intent_uri), with that link as ~referring_link; no link, no params.
 * Any other call gets an empty answer.
 */
public class BranchLinkServer extends BranchRemoteInterface {
    private int sessions;

    @Override
    public BranchResponse doRestfulGet(String url) {
        return new BranchResponse("{}", HttpURLConnection.HTTP_OK);
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject payload) {
        JSONObject answer = new JSONObject();
        try {
            if (url.endsWith("/install") || url.endsWith("/open")) {
                JSONObject params = new JSONObject();
                String link = payload.optString("external_intent_uri");
                if (!link.isEmpty()) {
                    Uri uri = Uri.parse(link);
                    for (String name : uri.getQueryParameterNames()) {
                        params.put(name, uri.getQueryParameter(name));
                    }
                    params.put("~referring_link", link);
                }
                String session = String.valueOf(++sessions);
                answer.put("session_id", session).put("identity_id", session)
                        .put("device_fingerprint_id", session)
                        .put("link", "https://links.example/a?%24identity_id=" + session)
                        .put("data", params.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new BranchResponse(answer.toString(), HttpURLConnection.HTTP_OK);
    }
}
