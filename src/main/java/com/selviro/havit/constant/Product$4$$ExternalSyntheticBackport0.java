/*
 * Declares an empty final class with no fields or methods.
 */
package com.selviro.havit.constant;

public final class Product$4$$ExternalSyntheticBackport0 {}
