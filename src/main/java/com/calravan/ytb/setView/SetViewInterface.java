/*
 * Declares an empty public class with no fields or methods.
 */
package com.calravan.ytb.setView;

public class SetViewInterface {
}
