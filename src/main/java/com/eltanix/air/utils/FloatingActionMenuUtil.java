package com.eltanix.air.utils;

import com.eltanix.air.views.FloatingActionMenu;

/**
 * Holds the floating action menu of the screen in front, so a detail screen can reach it.
 */
public class FloatingActionMenuUtil {

    private static FloatingActionMenu sCurrentInstance;

    public static FloatingActionMenu getInstance() {
        return sCurrentInstance;
    }

    public static void setCurrentInstance(FloatingActionMenu menu) {
        sCurrentInstance = menu;
    }
}
