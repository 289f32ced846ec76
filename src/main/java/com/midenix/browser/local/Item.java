/*
 * Base record for placed items: id and lastModified default to NO_ID (-1), the position fields to
 * -1 and the span to 1×1; subclasses set type.
 */
package com.midenix.browser.local;

class Item {
		long id = NO_ID;
		
		int type;
		
		int containerId = -1;
		
		boolean hidden = false;

		int cellX = -1;

		int screenId = -1;

		int spanX = 1;

		int spanY = 1;

		static final long NO_ID = -1;
		long lastModified = NO_ID;
		Item() {}
		
		@Override
		public String toString() {
			return "Item(id=" + this.id + " type=" + this.type + ")";
		}
}
