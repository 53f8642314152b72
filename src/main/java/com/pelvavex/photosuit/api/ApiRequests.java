package com.pelvavex.photosuit.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.pelvavex.photosuit.R;
import com.pelvavex.photosuit.utils.AppUtils;

/**
 * The configuration request that StartActivity.UpdateAppData posts.
 */
public final class ApiRequests {
    private ApiRequests() {
    }

    /** The configuration server's address, from the api_url string. */
    public static String getUrl(Context ctx) {
        return ctx.getString(R.string.api_url);
    }

    /** The app's package name and installed version code. */
    public static RequestParams getParams(Context ctx) {
        RequestParams params = new RequestParams();
        params.put("package_name", ctx.getPackageName());
        params.put("version_code", AppUtils.getVersionCode(ctx));
        return params;
    }
}
