/*
 * Declares an empty generic class with one type parameter and no members.
 */
package com.calravan.ytb;

public class ApplicationTestCase<T> {}
