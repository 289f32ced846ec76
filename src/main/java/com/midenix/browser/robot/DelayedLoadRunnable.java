/*
 * When run, passes the query captured at construction to the RobotManager's sendMessage with true
 * as its second argument.
 */
package com.midenix.browser.robot;

final class DelayedLoadRunnable implements Runnable{
	private final String query;
	DelayedLoadRunnable(RobotManager robotManager, String query){
		this.panel = robotManager;
		this.query = query;
	}
	RobotManager panel;
	public final void run() {
		this.panel.sendMessage(this.query, true);
	}
}
