/*
 * Names string keys, one per screen, each with a value equal to its own field name, so no two keys
 * are the same string.
 */
package com.quavizo.app.config;

/**
 * Keys that name each screen's load state (getStateEventKey).
 */
public class Constants {

    /**
     * The splash key is the only one without the _STATE suffix.
     */
    public static final String EVENT_KEY_SPLASH = "EVENT_KEY_SPLASH";
    public static final String EVENT_KEY_LOGIN_STATE = "EVENT_KEY_LOGIN_STATE";
    public static final String EVENT_KEY_REGISTER_STATE = "EVENT_KEY_REGISTER_STATE";
    /**
     * The audit screens follow the EVENT_KEY_AUDIT_<screen>_STATE form; the game screens keep
     * separate keys for the game list, the main list, the item list and the detail page.
     */
    public static final String EVENT_KEY_AUDIT_MAIN_STATE = "EVENT_KEY_AUDIT_MAIN_STATE";
    public static final String EVENT_KEY_AUDIT_RECOMMENDED_STATE = "EVENT_KEY_AUDIT_RECOMMENDED_STATE";
    public static final String EVENT_KEY_AUDIT_GAME_LIST_STATE = "EVENT_KEY_AUDIT_GAME_LIST_STATE";
    public static final String EVENT_KEY_AUDIT_GAME_MAIN_LIST_STATE = "EVENT_KEY_AUDIT_GAME_MAIN_LIST_STATE";
    public static final String EVENT_KEY_AUDIT_GAME_ITEM_LIST_STATE = "EVENT_KEY_AUDIT_GAME_ITEM_LIST_STATE";
    public static final String EVENT_KEY_AUDIT_GAME_DETAIL_STATE = "EVENT_KEY_AUDIT_GAME_DETAIL_STATE";
    public static final String EVENT_KEY_AUDIT_INFORMATION_LIST_STATE = "EVENT_KEY_AUDIT_INFORMATION_LIST_STATE";
}
