package com.bytedance.ttgame.module.rn.model;

import java.util.List;

/** The game server's answer with the activities configured for the game's scenes. */
public class Scene {
    public List<Item> data;

    public static class Item {
        public String activityId;
        public String activityUrl;
        /** The scene it opens in, such as "war_end", "home_show" or "icon_click". */
        public String scene;
    }
}
