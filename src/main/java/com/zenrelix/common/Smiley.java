/*
 * Pairs an emoticon's typed text code with the drawable resource shown for it.
 */
package com.zenrelix.common;

public class Smiley {
    public int iconResId;
    public String code;
}
