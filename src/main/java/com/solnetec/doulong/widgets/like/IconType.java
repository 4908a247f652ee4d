/*
 * Lists the three icon shapes a like button can use.
 */
package com.solnetec.doulong.widgets.like;

public enum IconType {
    Heart,
    Thumb,
    Star
}
