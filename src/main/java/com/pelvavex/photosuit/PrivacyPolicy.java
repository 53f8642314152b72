package com.pelvavex.photosuit;

import android.os.Bundle;

import com.pelvavex.photosuit.utils.AppUtils;

/**
 * Shows the privacy policy text, opened from the link on the home screen.
 */
public class PrivacyPolicy extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        if (AppUtils.isAdAllowed(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }
}
