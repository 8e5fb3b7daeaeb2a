/*
 * The two screen orientations: landscape and portrait.
 */
package com.privilin.hmcp.enums;

public enum ScreenOrientation {
    LANDSCAPE, PORTRAIT
}
