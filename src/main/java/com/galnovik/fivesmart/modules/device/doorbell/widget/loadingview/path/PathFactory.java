/*
 * Returns a star Path for any name, since both branches build a Star; a null name throws
 * NullPointerException from the String switch.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget.loadingview.path;

import android.graphics.Path;
import android.graphics.Point;

public class PathFactory {

     public static final String STAR = "star";

    public static Path makePath(String pathName, Point center, int pathWidth, int pathHeight, int ballSize) {

        switch (pathName) {
            case STAR:
                return new Star(center, pathWidth, pathHeight, ballSize).draw();
            default:
                return new Star(center, pathWidth, pathHeight, ballSize).draw();
        }
    }
}
