/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.midenix.browser.base;

public abstract class ComponentBase {
}
