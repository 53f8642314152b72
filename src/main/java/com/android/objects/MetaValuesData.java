package com.android.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings part of the configuration answer (Gson model). The positions and
 * show_ad_after_days come as text and are parsed by StartActivity.
 */
public class MetaValuesData {
    /** 1: an optional update, 2: a required one, when current_version_code is newer. */
    public int update_app;
    public int current_version_code;
    public String update_url;
    public int rate_us_count;
    public int flickr_img;
    public int blog_data;
    public int progress_delay;
    public int flip_ads_delay;
    public int rotate_data;
    public int show_progress;
    public int reload_ad_view;
    public String interstitial_position;
    public String direct_position;
    public String rotate_position;
    public String show_ad_after_days;
    public AdUnitIds admob_ad_id;
    public AdUnitIds fb_ad_id;
    public AdRatio ad_ratio;
    /** The apps shown in the more-apps block. */
    public List<AddData> addDatas = new ArrayList<AddData>();

    /** One ad network's unit ids; an empty id keeps the stored one. */
    public static class AdUnitIds {
        public String banner = "";
        public String interstitial = "";
    }

    /** How often each network is picked, as relative weights. */
    public static class AdRatio {
        public int google_ad_ratio;
        public int facebook_ad_ratio;
    }
}
