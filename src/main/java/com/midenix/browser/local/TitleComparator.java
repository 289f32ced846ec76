/*
 * Compares AppInfoItem titles with the shared default-locale Collator; objects of any other type
 * throw ClassCastException.
 */
package com.midenix.browser.local;

import java.util.Comparator;

final class TitleComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
    	AppInfoItem i1 = (AppInfoItem) o1;
    	AppInfoItem i2 = (AppInfoItem) o2;
        return AllApps2D.COLLATOR.compare(i1.title.toString(),
                i2.title.toString());
    }
}
