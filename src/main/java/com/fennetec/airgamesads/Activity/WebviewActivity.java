package com.fennetec.airgamesads.Activity;

/**
 * In-app browser: shows the page given in its "link" extra the way PrivacyPolicyActivity does,
 * keeping navigation inside; back goes back in the page, else closes.
 */
public class WebviewActivity extends PrivacyPolicyActivity {
}
