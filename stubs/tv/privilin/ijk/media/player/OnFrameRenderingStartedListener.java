// Stand-in for the outside player library's first-frame listener.
package tv.privilin.ijk.media.player;

public interface OnFrameRenderingStartedListener {
    void FrameRenderingStarted();
}
