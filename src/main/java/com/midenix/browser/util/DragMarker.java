/*
 * Declares no methods, so implementing it only adds a type.
 */
package com.midenix.browser.util;

public interface DragMarker {
}
