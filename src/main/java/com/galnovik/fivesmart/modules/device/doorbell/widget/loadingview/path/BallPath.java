package com.galnovik.fivesmart.modules.device.doorbell.widget.loadingview.path;

import android.graphics.Path;
import android.graphics.Point;

/**
 * Path along which the loading balls move, laid out in a pathWidth x pathHeight area around
 * center and kept maxBallSize away from its edges.
 */
public abstract class BallPath {

    protected Point center;
    protected int pathWidth;
    protected int pathHeight;
    protected int maxBallSize;

    public BallPath(Point center, int pathWidth, int pathHeight, int maxBallSize) {
        this.center = center;
        this.pathWidth = pathWidth;
        this.pathHeight = pathHeight;
        this.maxBallSize = maxBallSize;
    }

    public abstract Path draw();

    /**
     * Fills every slot of points with a new Point at (0, 0).
     */
    protected void initializePoints(Point[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
        }
    }
}
