/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.synero.tools.view;

public class PlaceholderView {
}
