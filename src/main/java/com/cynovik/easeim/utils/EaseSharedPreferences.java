/*
 * Holds five string key names, as public static fields, for group notification, shield and at-me
 * settings, user data and edit-text drafts.
 */
package com.cynovik.easeim.utils;

public class EaseSharedPreferences {
    public static String GROUP_NOTIFICATION = "group_notification";
    public static String GROUP_SHIELD = "group_shield";
    public static String GROUP_AT_ME = "group_at_me";
    public static String EASE_USER_DATA = "ease_user_data";
    public static String EDIT_TEXT_DRAFTS = "edit_text_drafts";
}
