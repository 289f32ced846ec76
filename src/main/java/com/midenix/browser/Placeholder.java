/*
 * Declares an empty final class that has no fields, constructors or methods.
 */
package com.midenix.browser;

public final class Placeholder {
    
}
