/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.synero.tools.demo;

public class DomePageViewAdapter {
}
