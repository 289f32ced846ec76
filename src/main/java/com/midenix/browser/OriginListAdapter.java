/*
 * Gathers every origin that has web storage or a geolocation entry into one sorted map and shows
 * it in one of two modes. askForOrigins reads storage asynchronously, then chains to the
 * geolocation read, and showSites copies the map into the list the adapter draws. selectedSite
 * decides the mode for getCount, getItem, getView and onItemClick: null shows the sites, non-null
 * shows that site's detail rows. A tap on a detail row clears that data and reads everything
 * again.
 */
package com.midenix.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The sites with stored data or a location permission. A tap on a site shows its details: its
 * stored data and its location access, each cleared by a tap; Back returns to the list.
 */
final class OriginListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * One row per origin: usage is its web storage size in bytes (0 if none reported), and
     * locationAllowed stays null when the origin has no geolocation entry.
     */
    static final class Site {
        final String origin;
        long usage;
        Boolean locationAllowed;

        Site(String origin) {
            this.origin = origin;
        }
    }

    private final Context context;
    final WebsiteSettingsActivity activity;
    /**
     * Keyed by origin, so the TreeMap keeps the rows in origin order; list is the snapshot the
     * adapter shows, rebuilt only by showSites.
     */
    private final TreeMap<String, Site> sites = new TreeMap<String, Site>();
    private final ArrayList<Site> list = new ArrayList<Site>();
    private Site selectedSite;

    OriginListAdapter(Context context, WebsiteSettingsActivity owner) {
        this.context = context;
        this.activity = owner;
        askForOrigins();
    }

    /** Reads the sites again: first those with stored data, then those with a location permission. */
    final void askForOrigins() {
        // The map is emptied before the reads, but list keeps the old rows until showSites runs
        // from a callback.
        sites.clear();
        WebStorage.getInstance().getOrigins(new ValueCallback<Map>() {
            @Override
            public void onReceiveValue(Map origins) {
                for (Object o : origins.values()) {
                    WebStorage.Origin origin = (WebStorage.Origin) o;
                    site(origin.getOrigin()).usage = origin.getUsage();
                }
                // The geolocation read starts only after storage is merged, so both answers land
                // in the same map.
                askForGeolocation();
            }
        });
    }

    private void askForGeolocation() {
        GeolocationPermissions.getInstance().getOrigins(new ValueCallback<Set<String>>() {
            @Override
            public void onReceiveValue(Set<String> origins) {
                for (final String origin : origins) {
                    GeolocationPermissions.getInstance().getAllowed(origin, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean allowed) {
                            site(origin).locationAllowed = allowed;
                            // Each permission answer refreshes the list, so rows fill in as the
                            // answers arrive.
                            showSites();
                        }
                    });
                }
                // Also shown once after the loop, so the list appears even when no origin has a
                // location entry.
                showSites();
            }
        });
    }

    /**
     * Get-or-create, so an origin with both stored data and a permission becomes one Site and one
     * row.
     */
    private Site site(String origin) {
        Site site = sites.get(origin);
        if (site == null) {
            site = new Site(origin);
            sites.put(origin, site);
        }
        return site;
    }

    private void showSites() {
        list.clear();
        list.addAll(sites.values());
        if (selectedSite != null) {
            // Points the selection at the fresh Site of the same origin, or null if that origin is
            // gone.
            selectedSite = sites.get(selectedSite.origin);
        }
        notifyDataSetChanged();
    }

    final Site getSelectedSite() {
        return selectedSite;
    }

    /** Back on a site's details returns to the list. */
    final boolean handleBackKey() {
        if (selectedSite == null) {
            return false;
        }
        selectedSite = null;
        activity.setTitle(R.string.settings_website_settings);
        notifyDataSetChanged();
        return true;
    }

    /** The detail rows of the selected site: 0 stored data, 1 location access. */
    private ArrayList<Integer> detailRows() {
        ArrayList<Integer> rows = new ArrayList<Integer>();
        // Example: usage 0 and locationAllowed true give rows [1], so position 0 is the location
        // row.
        if (selectedSite.usage > 0) {
            rows.add(0);
        }
        if (selectedSite.locationAllowed != null) {
            rows.add(1);
        }
        return rows;
    }

    @Override
    public int getCount() {
        return selectedSite == null ? list.size() : detailRows().size();
    }

    @Override
    public Object getItem(int position) {
        return selectedSite == null ? list.get(position) : detailRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String usageText(Site site) {
        // Bytes to megabytes with one decimal: usage 1572864 gives 1572864 / 1048576 = 1.5,
        // formatted "1.5".
        return String.format(WebsiteSettingsActivity.webstorageSummaryText,
                String.format("%.1f", site.usage / (1024f * 1024f)));
    }

    private String locationText(Site site) {
        // Unboxes locationAllowed, so callers reach it only after checking it is non-null.
        return context.getString(site.locationAllowed ? R.string.website_settings_location_allowed
                : R.string.website_settings_location_denied);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(
                android.R.layout.simple_list_item_2, parent, false);
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        TextView summary = (TextView) view.findViewById(android.R.id.text2);
        if (selectedSite == null) {
            Site site = list.get(position);
            title.setText(site.origin);
            StringBuilder text = new StringBuilder();
            if (site.usage > 0) {
                text.append(usageText(site));
            }
            if (site.locationAllowed != null) {
                // Two spaces separate the storage text from the location text when both are
                // present.
                text.append(text.length() > 0 ? "  " : "").append(locationText(site));
            }
            summary.setText(text);
        } else if ((Integer) getItem(position) == 0) {
            title.setText(R.string.website_settings_clear_storage);
            summary.setText(usageText(selectedSite));
        } else {
            title.setText(R.string.website_settings_clear_location);
            summary.setText(locationText(selectedSite));
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectedSite == null) {
            selectedSite = list.get(position);
            activity.setTitle(selectedSite.origin);
            notifyDataSetChanged();
            return;
        }
        // In detail mode getItem returns the row kind from detailRows, 0 storage or 1 location.
        if ((Integer) getItem(position) == 0) {
            WebStorage.getInstance().deleteOrigin(selectedSite.origin);
        } else {
            GeolocationPermissions.getInstance().clear(selectedSite.origin);
        }
        // back to the list, read again
        selectedSite = null;
        activity.setTitle(R.string.settings_website_settings);
        // Both reads run again; the list reappears only when their callbacks call showSites.
        askForOrigins();
    }
}
