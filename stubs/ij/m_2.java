// Stand-in for the outside player library's first-frame listener.
package ij;

public interface m_2 {
    void FrameRenderingStarted();
}
