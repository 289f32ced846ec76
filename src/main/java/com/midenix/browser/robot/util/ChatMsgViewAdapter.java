/*
 * Gives a ListView one view per ActionResult in the list. Each view is built by buildRow and kept
 * in a cache keyed by its ActionResult; convertView is never reused, so each row keeps its own
 * view. The list is the caller's own object, and a row's code is its view type. notifyAnimation
 * marks the next last row that is built, and deleteAlarmItem removes alarm rows and their cached
 * views together.
 */
package com.midenix.browser.robot.util;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.R;
import com.midenix.browser.robot.ActionResult;
import com.midenix.browser.robot.AlarmSettingsActivity;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.robot.ShowDialogClickListener;
import com.midenix.browser.robot.action.AlarmTask;
import com.midenix.browser.robot.action.PopupConfig;
import com.midenix.browser.util.UiState;
import com.midenix.browser.widget.WebWidget;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The assistant's chat rows, one ActionResult each, by code: 0 the user's text, 1 a reply, 2 a web
 * card (PopupConfig), 3 an alarm card (AlarmTask), 4 a follow-up search link, 5 a target that could
 * not be opened, 6 the entry to the voice services. Built rows are kept, so a web card loads once.
 */
public final class ChatMsgViewAdapter extends BaseAdapter {
    public final ArrayList list;
    private final Context context;
    /**
     * Entries are dropped only by clearCache and deleteAlarmItem.
     */
    private final HashMap<Object, View> cache = new HashMap<Object, View>();
    /**
     * Set by notifyAnimation and cleared once a newly built view in the last position starts its
     * fade-in.
     */
    private boolean animateNext;

    public ChatMsgViewAdapter(Context context, ArrayList list) {
        this.context = context;
        this.list = list;
    }

    public final int getCount() {
        return list.size();
    }

    public final Object getItem(int position) {
        return list.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final int getItemViewType(int position) {
        // ListView needs this below getViewTypeCount, so codes must stay within 0 to 6.
        return ((ActionResult) list.get(position)).code;
    }

    public final int getViewTypeCount() {
        return 7;
    }

    /** The next row that is built comes in with an animation. */
    public final void notifyAnimation() {
        animateNext = true;
    }

    public final void clearCache() {
        cache.clear();
    }

    public final void deleteAlarmItem(Integer alarmId) {
        // The loop walks backwards so that removing row i leaves the indexes still to be checked
        // unchanged. For example, with [text, alarm 5, alarm 5], deleting 5 removes index 2, then
        // index 1, leaving [text]. list.remove returns the removed result, which is also the cache
        // key.
        for (int i = list.size() - 1; i >= 0; i--) {
            ActionResult row = (ActionResult) list.get(i);
            // alarmId is unboxed for each alarm row, so it must not be null.
            if (row.code == 3 && ((AlarmTask) row.payload).getId() == alarmId.intValue()) {
                cache.remove(list.remove(i));
            }
        }
        notifyDataSetChanged();
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ActionResult row = (ActionResult) list.get(position);
        // A cached view is returned as it is, without being rebound to the row.
        View view = cache.get(row);
        if (view == null) {
            view = buildRow(row);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            if (row.code != 3) // an alarm card is built again, as its alarm may have been edited
                cache.put(row, view);
            // If the last row is already cached, the flag stays set until a last row is actually
            // built.
            if (animateNext && position == list.size() - 1) {
                animateNext = false;
                view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            }
        }
        return view;
    }

    private View buildRow(ActionResult row) {
        // Code 1 and any unlisted code fall through to default, which is a left-aligned text of
        // the message.
        switch (row.code) {
            case 0:
                return text(row.message, Gravity.RIGHT);
            case 2:
                return webCard((PopupConfig) row.payload);
            case 3:
                return alarmCard(row);
            case 4:
                final String query = row.message;
                TextView more = text(context.getString(R.string.robot_more_results, query), Gravity.LEFT);
                more.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The query is URI-encoded, so spaces or symbols in it cannot break the
                        // search address.
                        BrowserActivity.getInstance().openUrl("http://m.baidu.com/s?word=" + android.net.Uri.encode(query));
                    }
                });
                return more;
            case 5:
                return text(context.getString(R.string.robot_not_found, row.message), Gravity.LEFT);
            case 6:
                TextView services = text(context.getString(R.string.robot_services), Gravity.LEFT);
                services.setOnClickListener(new ShowDialogClickListener(RobotManager.getInstance(context)));
                return services;
            default:
                return text(row.message, Gravity.LEFT);
        }
    }

    private TextView text(String message, int gravity) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setGravity(gravity);
        // Eight density-independent pixels: at density 2.0, this is 16 pixels on each side.
        int pad = (int) (8 * UiState.density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** The alarm's time in digits, its date and title, and Edit, which opens its settings. */
    private View alarmCard(final ActionResult row) {
        final AlarmTask alarm = (AlarmTask) row.payload;
        LinearLayout card = new LinearLayout(context);
        String time = RobotUtils.formatTime(alarm.getTime());
        for (int i = 0; i < 4; i++) {
            ImageView digit = new ImageView(context);
            digit.setImageResource(RobotUtils.digitDrawableAt(i, time));
            card.addView(digit);
        }
        card.addView(text(RobotUtils.formatDateTime(alarm.getTime()) + " " + alarm.getTitle(), Gravity.LEFT));
        TextView edit = text(context.getString(R.string.alarm_edit), Gravity.LEFT);
        edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, AlarmSettingsActivity.class);
                intent.putExtra("id", alarm.getId());
                intent.putExtra("time", alarm.getTime());
                intent.putExtra("title", alarm.getTitle());
                // The position is found when Edit is tapped, not when the card is built, so it
                // follows rows added or removed above it; it is -1 if the row has left the list.
                intent.putExtra("position", list.indexOf(row));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        card.addView(edit);
        return card;
    }

    /** The page of config's title; the page's script (TouchScripts) tells solo.show which part fits. */
    private View webCard(final PopupConfig config) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        final WebWidget web = new WebWidget(context, null);
        web.getSettings().setJavaScriptEnabled(true);
        // Page scripts call this object as solo. Since JavaScript interface calls arrive off the
        // UI thread, show posts its layout change to the view.
        web.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void show(final int top, final int bottom) {
                web.post(new Runnable() {
                    public void run() {
                        // top and bottom are CSS pixels: show(100, 400) at density 2 gives a
                        // height of 600 and a scroll of 200.
                        web.getLayoutParams().height = (int) ((bottom - top) * UiState.density);
                        web.requestLayout();
                        web.scrollTo(0, (int) (top * UiState.density));
                    }
                });
            }
        }, "solo");
        web.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load in the card, including loads the page itself starts.
                view.loadUrl(TouchScripts.touchScript);
            }
        });
        // A height of 0 or less falls back to wrap content.
        card.addView(web, new LinearLayout.LayoutParams(config.getWidth(),
                config.getHeight() > 0 ? config.getHeight() : LinearLayout.LayoutParams.WRAP_CONTENT));
        web.loadUrl(config.getTitle());
        // The link row appears only when both subtitle and footer are set: it shows the subtitle,
        // and a tap opens the footer address.
        if (config.getSubtitle() != null && config.getFooter() != null) {
            TextView ad = text(config.getSubtitle(), Gravity.LEFT);
            ad.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BrowserActivity.getInstance().openUrl(config.getFooter());
                }
            });
            card.addView(ad);
        }
        return card;
    }
}
