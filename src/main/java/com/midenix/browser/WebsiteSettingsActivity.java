/*
 * List screen of web storage origins backed by an OriginListAdapter, which serves as both the list
 * adapter and the item click listener. Back-key presses are offered to the adapter first, and the
 * activity handles them only if the adapter declines. The options menu offers a clear-all action
 * that asks for confirmation, and its confirm button runs ClearAllClickListener.
 */
package com.midenix.browser;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * List the websites that have sized webstorage
 */
public class WebsiteSettingsActivity extends ListActivity {

  String logTag = "WebsiteSettingsActivity";
  /**
   * Loaded from resources by the first onCreate and then shared by every instance through the
   * static field.
   */
  static String webstorageSummaryText = null;
  OriginListAdapter adapter = null;

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only back-key down events are offered, and only once onCreate has created the adapter.
    if ((KeyEvent.KEYCODE_BACK == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())
        && adapter != null) {
      // If the adapter is handling the back button, take no further action.
      if (adapter.handleBackKey())
        return true;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (webstorageSummaryText == null) {
      webstorageSummaryText = getString(R.string.webstorage_origin_summary_mb_stored);
    }
    adapter = new OriginListAdapter(this, this);
    setListAdapter(adapter);
    getListView().setOnItemClickListener(adapter);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.websitesettings, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case R.id.website_settings_menu_clear_all: {
        // The cancel button has no listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder b = new AlertDialog.Builder(this)
            .setTitle(R.string.website_settings_clear_all_dialog_title)
            .setMessage(R.string.website_settings_clear_all_dialog_message)
            .setPositiveButton(R.string.website_settings_clear_all_dialog_ok_button, new ClearAllClickListener(this))
            .setNegativeButton(R.string.website_settings_clear_all_dialog_cancel_button, null)
            .setIcon(android.R.drawable.ic_dialog_alert);
        b.show();
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The menu is shown only when no site is selected and the list is not empty; returning false
    // hides it otherwise.
    return adapter.getSelectedSite() == null && adapter.getCount() > 0;
  }

}
