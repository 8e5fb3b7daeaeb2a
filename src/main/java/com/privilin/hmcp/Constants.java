/*
 * Fixed settings read across the library; each is a compile-time constant.
 */
package com.privilin.hmcp;

public class Constants {
    /** Above 0, the players are told to draw through a SurfaceTexture. */
    public static final int USE_SURFACE_TEXTURE_FLAG = 0;
    public static final boolean IS_DEBUG = false;
    /** How long a started stream may take to show its first frame, in milliseconds. */
    public static final long FIRST_FRAME_TIMEOUT = 10000;
}
