/*
 * Starts a phone call for an array of candidate numbers. call checks the SIM state and either
 * shows a toast or hands the numbers to the activity's dialer starting at index 0. DialHandler
 * runs call when it receives message 100.
 */
package com.midenix.browser.robot.action;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.robot.PendingState;

public final class CallAction
  implements PendingState
{
  private String[] numbers;
  /**
   * 1 means dialing is blocked and 0 means the SIM is ready. call sets it again every time it
   * runs.
   */
  private int simStatus = 1;
  Handler handler = new DialHandler(this);
  private BrowserActivity activity;

  public CallAction(String[] numbers, BrowserActivity activity) {
    this.numbers = numbers;
    this.activity = activity;
  }

  public final void call() {
    switch (((TelephonyManager)activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimState()) {
	    // Any state other than SIM_STATE_READY blocks dialing.
	    case TelephonyManager.SIM_STATE_READY:
	        simStatus=0;
	        break;
	      default:
	    	  simStatus=1;
	    	  break;
    }
    if (simStatus == 1) {
      Toast.makeText(activity.getApplicationContext(), 
    	"无SIM卡或SIM卡状态异常，不能拨打电话",
        Toast.LENGTH_SHORT).show();
    }
    else {
      dialNumber(0);
    }
  }


  /**
   * Passes the whole array and the start index on to the dialer's search.
   */
  public final void dialNumber(int index)
  {
         activity.getDialer().search(numbers, index);
  }


}
