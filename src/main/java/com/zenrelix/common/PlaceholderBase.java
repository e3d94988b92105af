/*
 * Empty abstract class with no members; it adds no behaviour to subclasses.
 */
package com.zenrelix.common;

public abstract class PlaceholderBase {
}
