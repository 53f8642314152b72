package com.android.objects;

/**
 * One app of the more-apps block (Gson model): its store package, name and icon URL.
 */
public class AddData {
    public String package_name;
    public String app_name;
    public String icon;
}
