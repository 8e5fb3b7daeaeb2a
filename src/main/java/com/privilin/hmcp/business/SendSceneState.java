/*
 * Tells the listener that the first frame has arrived, as a JSON object with one scene-id key;
 * both key and value are read from the library's string resources. Nothing is sent when the
 * listener is null.
 */
package com.privilin.hmcp.business;

import android.content.Context;

import com.privilin.hmcp.R;
import com.privilin.hmcp.listeners.PlayerListener;
import com.privilin.hmcp.utils.JsonMap;

public class SendSceneState {

    public static void firstFrameArrival(Context context, PlayerListener listener) {
        if (listener == null) {
            return;
        }
        JsonMap map = new JsonMap();
        map.put(context.getString(R.string.privilin_hmcp_scene_id), context.getString(R.string.privilin_hmcp_scene_first_frame));
        listener.onSceneChanged(map.toJsonString());
    }
}
