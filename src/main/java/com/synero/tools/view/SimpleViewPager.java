package com.synero.tools.view;

/**
 * Declares an empty class with no fields or methods.
 */
public class SimpleViewPager  {
}
