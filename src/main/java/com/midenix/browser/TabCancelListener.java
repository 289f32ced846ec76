/*
 * Cancel handler for a tab dialog. It clears the activity's stored dialog and dialog view first,
 * then calls showTabInfo for the same tab with false.
 */
package com.midenix.browser;

import android.content.DialogInterface;

final class TabCancelListener implements DialogInterface.OnCancelListener {

  private final Tab tab;
  final BrowserActivity activity;

  TabCancelListener(final BrowserActivity activity, final Tab tab) {
    this.activity = activity;
    this.tab = tab;
  }

  @Override
  public final void onCancel(final DialogInterface dlg) {
    activity.clearTabDialog();
    activity.clearTabDialogView();
    activity.showTabInfo(tab, false);
  }

}
