/*
 * Holds where a connector sits on its module: a side, a 1-based order along that side, a top-left
 * x/y and an angle theta. The circular layout spreads the pins of one side over a half-circle, and
 * the rectangular layout stacks them down the left or right edge. The static R_Tag and
 * SPACE_BETWEEN_CONNECTORS_RECTANGLE must be set before either calculation runs, because both read
 * them.
 */
package com.nio.xcore.module.connector;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.module.connector.enums.Position;

public class ConnectorPosition {

    public static int R_Tag;         // connector size based on screen resulotions and module size
    public static final int R_Tag_DP = 10;            // connector size based on device
    public static int SPACE_BETWEEN_CONNECTORS_RECTANGLE; // connector space based on device

    transient int number_pins = 0;
    @SerializedName(value = "pos")
    private Position pos;           // Position {left,right,top,bottom}
    @SerializedName(value = "order")
    public int order_number;
    @SerializedName(value = "x")
    public int x;
    @SerializedName(value = "y")
    public int y;
    @SerializedName(value = "theta", alternate = "teta")
    private double theta = 0;                   //connector theta from circular coordination

    /**
     * Leaves pos null, so neither calculation changes x or theta until setPos is called.
     */
    @Deprecated
    public ConnectorPosition(){}

    public ConnectorPosition(Position pos, int order_number) {

        this.pos = pos;
        this.order_number = order_number;
    }

    public void calculatePositionCircular(int _width_size, int _height_size, int _number_pins) {

        int radious_up = _width_size / 2;
        // Pins sit on a circle one R_Tag inside the edge; a width of 200 with R_Tag 10 gives radii
        // 100 and 90.
        int radious_lower = radious_up - R_Tag;

        if (pos == Position.LEFT) {

            // Splits the half-circle into _number_pins equal slices and centres each pin in its
            // slice; with 2 pins, order 1 gets π/4 and order 2 gets 3π/4.
            theta = Math.PI * (order_number - 1) / _number_pins
                    + Math.PI / (_number_pins * 2);

            // [x,y] position are calculated from top-left of each pin
            this.x = (int) (radious_up - radious_lower * Math.sin(theta) - R_Tag);
            this.y = (int) (_height_size / 2 - radious_lower * Math.cos(theta) - R_Tag);


        } else if (pos == Position.RIGHT) {

            // Adding π makes sin negative, so these pins fall right of centre, and the cosine term
            // is added rather than subtracted.
            theta = Math.PI * (order_number - 1) / _number_pins
                    + Math.PI / (_number_pins * 2) + Math.PI;

            this.x = (int) (radious_up - radious_lower * Math.sin(theta) - R_Tag);
            this.y = (int) (_height_size / 2 + radious_lower * Math.cos(theta) - R_Tag);

        }
        this.number_pins = _number_pins;
    }

    public void calculatePositionRectangular(int _width_size, int _height_size, int _number_pins) {

        // Each pin takes its diameter plus the spacing, so y = (order-1)*(2*R_Tag+SPACE); with
        // R_Tag 10 and spacing 5, order 3 gets y 50. Positions other than LEFT and RIGHT keep
        // their previous x and theta.
        int R_Tag_2 = 2 * R_Tag;
        if (pos == Position.LEFT) {

            this.x = 0;
            theta = Math.PI / 2;
        } else if (pos == Position.RIGHT) {

            // The right edge minus one pin diameter keeps the pin inside the width.
            this.x = _width_size - 2 * R_Tag;
            theta = -Math.PI / 2;
        }

        // setting y

        this.y =
                (order_number - 1) * R_Tag_2 + SPACE_BETWEEN_CONNECTORS_RECTANGLE * (order_number - 1);

        this.number_pins = _number_pins;
    }

    public int Get_X() {
        return x;
    }

    public int Get_Y() {
        return y;
    }

    public int getOrderNumber() {
        return order_number;
    }

    public int Get_X_NOD() {

        return x;
    }

    public int Get_Y_NOD() {

        return y;
    }

    public void Set_X(int x) {
        this.x = x;
    }

    public void Set_Y(int y) {
        this.y = y;
    }

    public Position Get_pos() {
        return pos;
    }

    public Position getPos() {
        return pos;
    }

    public void setPos(Position pos) {
        this.pos = pos;
    }

    public int getNumber_pins() {
        return number_pins;
    }

    public void setNumber_pins(int number_pins) {
        this.number_pins = number_pins;
    }

    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        this.theta = theta;
    }

    public int RectArrangeGetX(int _width_size) {
        // initializing X
        if (this.getPos() == Position.LEFT) {
            x = 0;
        } else if (this.getPos() == Position.RIGHT) {
            x = (int) (_width_size - 2.0f * R_Tag);
        }
        return x;
    }

    public int RectArrangeGetY(int _height_size) {
        // initializing Y
        float yda = this.getOrderNumber() - 1;
        // Uses a 2.5*R_Tag pitch below a 2*R_Tag top offset and overwrites the stored y; order 2
        // with R_Tag 10 gives 25+20=45.
        y = (int) (yda * 2.5f * R_Tag) + R_Tag * 2;
        return y;
    }
}
