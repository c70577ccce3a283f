package com.solvelia.android.library.shapes.helpers;

/**
 * A line in the form ax + by + c = 0.
 */
public class LinearEquation {

    public final double a, b, c;

    public LinearEquation(double a, double b, double c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public LinearEquation(PointD point1, PointD point2) {
        // A vertical line has no slope, so it is stored as x - p1.x = 0. Equal points also land
        // here.
        if (point1.x == point2.x) {
            b = 0;               // In a linearEquation of the form Ax + By + C = 0, coefficient B represents the coefficient of Y in the formula
            a = 1;
            c = -point1.x;
            return;
        }
        // Otherwise y = ax + c, stored as ax - y + c = 0.
        a = (point2.y - point1.y) / (point2.x - point1.x);
        b = -1;
        c = point1.y - a * point1.x;

    }

    /**
     * Foot of the perpendicular. Example: for y = x (a=1, b=-1, c=0) and point (2,0), this gives
     * (1,1).
     */
    public PointD closestPointOnLineTo(PointD point) {
        double x = (b * (b * point.x - a * point.y)) - c * a;
        double y = (a * (-b * point.x + a * point.y)) - c * b;
        return new PointD(x / (a * a + b * b),
                y / (a * a + b * b));
    }
}
