package com.android.objects;

/**
 * The configuration server's answer (Gson model). statuscode 1 or 2: served, 3: no service.
 */
public class ResponceData {
    public int statuscode;
    /** 1 switches the app's ads off. */
    public int disabled_ad;
    public MetaValuesData meta_values;
}
