// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk;

import java.util.HashMap;
import java.util.Map;

/** Expiry (days) of uploaded files per scene. */
public class NosTokenSceneConfig {
    private static final String SCENE_IM = "nim_default_im";
    private static final String SCENE_PROFILE = "nim_default_profile_icon";

    private final Map<String, Integer> scenes = new HashMap<>();

    public NosTokenSceneConfig() {
        scenes.put(SCENE_IM, 0);
        scenes.put(SCENE_PROFILE, 0);
    }

    public void updateDefaultIMSceneExpireTime(int days) {
        scenes.put(SCENE_IM, days);
    }

    public void updateDefaultProfileSceneExpireTime(int days) {
        scenes.put(SCENE_PROFILE, days);
    }

    public void appendCustomScene(String scene, int days) {
        scenes.put(scene, days);
    }
}
