// Stand-in for the outside player library's interface (its Java part and native decoder can't be
// had here): only the members IjkVideoView calls. The stand-in player is IjkMediaPlayer.
package ij;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

public interface c_2 {

    void k(e_2 listener);

    void l(h_2 listener);

    void c(b_2 listener);

    void g(c_3 listener);

    void m(d_2 listener);

    void j(a_2 listener);

    void setDataSource(Context context, Uri uri, Map<String, String> headers);

    void setDataSource(String path);

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setAudioStreamType(int streamType);

    void setScreenOnWhilePlaying(boolean screenOn);

    void prepareAsync();

    void start();

    void reset();

    void release();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long msec);

    boolean isPlaying();

    void setVolume(float leftVolume, float rightVolume);

    interface a_2 {
        void onBufferingUpdate(c_2 mp, int percent);
    }

    interface b_2 {
        void onCompletion(c_2 mp);
    }

    interface c_3 {
        boolean onError(c_2 mp, int what, int extra);

        boolean onErrorMsg(c_2 mp, int what, int extra, String errorMsg);
    }

    interface d_2 {
        boolean onInfo(c_2 mp, int what, int extra);
    }

    interface e_2 {
        void onPrepared(c_2 mp);
    }

    interface f_2 {
        void onSeekComplete(c_2 mp);
    }

    interface g_2 {
        void onTimedText(c_2 mp, ij.h_2 text);
    }

    interface h_2 {
        void onVideoSizeChanged(c_2 mp, int width, int height, int sarNum, int sarDen);
    }
}
