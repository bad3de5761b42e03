/*
 * Builds a closed four-pointed star whose tips sit maxBallSize in from each edge of a pathWidth by
 * pathHeight area, with inner corners forming a small square around center.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget.loadingview.path;

import android.graphics.Path;
import android.graphics.Point;

public class Star extends BallPath {

    public Star(Point center, int pathWidth, int pathHeight, int maxBallSize) {
        super(center, pathWidth, pathHeight, maxBallSize);
    }

    @Override
    public Path draw() {
        // Integer division: a pathHeight of 100 gives 25, then 12, so the inner corners sit 12 px
        // from center on each axis.
        int Offset = pathHeight / 4 / 2;

        // 先将一个矩形的四个点求出来
        Point[] rectSizePoints = new Point[4];
        initializePoints(rectSizePoints);

        // 求内点
        rectSizePoints[0].set(center.x - Offset, center.y - Offset);
        // x边+s/2, y不变
        rectSizePoints[1].set(center.x + Offset, rectSizePoints[0].y);
        // x不变, y+s/2
        rectSizePoints[2].set(rectSizePoints[1].x, center.y + Offset);
        // x边-s/2, y不变
        rectSizePoints[3].set(rectSizePoints[0].x, rectSizePoints[2].y);

        Point[] starPoints = new Point[4];
        initializePoints(starPoints);

        starPoints[0].set(maxBallSize, center.y);
        starPoints[1].set(center.x, maxBallSize);
        starPoints[2].set(pathWidth - maxBallSize, center.y);
        starPoints[3].set(center.x, pathHeight - maxBallSize);

        // 画星星
        Path path = new Path();
        path.moveTo(starPoints[0].x, starPoints[0].y);
        path.lineTo(rectSizePoints[0].x, rectSizePoints[0].y); // 从外点连接内点,下同
        // Alternates tip and inner corner, going clockwise from the left tip; close() joins the
        // last inner corner back to that tip.
        for (int i = 1; i < 4; i++) {
            path.lineTo(starPoints[i].x, starPoints[i].y);
            path.lineTo(rectSizePoints[i].x, rectSizePoints[i].y);
        }
        path.close();
        return path;
    }
}
