package com.privilin.hmcp.business;

import android.content.Context;

import com.privilin.hmcp.R;
import com.privilin.hmcp.listeners.PlayerListener;

import o3.d_2;

public class SendSceneState {

    public static void firstFrameArrival(Context context, PlayerListener listener) {
        if (listener == null) {
            return;
        }
        d_2 map = new d_2();
        map.put(context.getString(R.string.privilin_hmcp_scene_id), context.getString(R.string.privilin_hmcp_scene_first_frame));
        listener.onSceneChanged(map.e());
    }
}
