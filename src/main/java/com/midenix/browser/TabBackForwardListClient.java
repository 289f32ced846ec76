/*
 * Binds a tab to a WebBackForwardListClient without overriding any of its callbacks.
 */
package com.midenix.browser;

import android.webkit.WebBackForwardListClient;

final class TabBackForwardListClient
  extends WebBackForwardListClient
{
  final Tab tab;
  
  TabBackForwardListClient(Tab tab)
  {
    this.tab = tab;
  }
}
