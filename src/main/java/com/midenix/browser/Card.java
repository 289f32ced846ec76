package com.midenix.browser;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;

/**
 * One card of the home page: a web address (type "web") or an installed app (type "local"),
 * stored as a row of the editmode provider's cards table.
 */
public class Card {
    /** Row _id in the cards table. */
    public Integer id;
    public String name;
    public String description;
    /** "web" or "local". */
    public String type;
    public String webUri;
    /** The group name, stored in the scope column. */
    public String scope;
    public Integer position;
    public Integer groupId;
    public String packageName;
    public String className;
    /** Path of the icon file; its last segment names an asset. */
    public String iconPath;
    /** The loaded icon. */
    public Bitmap icon;
    public int iconResId;
    /** The view that shows this card in its grid. */
    public View itemView;
    /** The launcher entry of a native app offered by AddNativeAppActivity. */
    public ResolveInfo data;
}
