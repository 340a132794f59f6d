package com.nio.xcore.types.DataTypes;

/**
 * An immutable complex number, the value of a {@code PortType.COMPLEX} pin.
 * Angles are in radians.
 */
public class Complex {
    private final double re;
    private final double im;

    public Complex(double real) {
        this(real, 0);
    }

    public Complex(double real, double imag) {
        re = real;
        im = imag;
    }

    public static Complex fromPolar(double radius, double teta) {
        return new Complex(radius * Math.cos(teta), radius * Math.sin(teta));
    }

    public double re() {
        return re;
    }

    public double im() {
        return im;
    }

    /** The modulus |z|. */
    public double Radius() {
        return Math.hypot(re, im);
    }

    /** The argument of z, between -pi and pi. */
    public double Teta() {
        return Math.atan2(im, re);
    }

    public Complex add(Complex b) {
        return new Complex(re + b.re, im + b.im);
    }

    public Complex minus(Complex b) {
        return new Complex(re - b.re, im - b.im);
    }

    public Complex mult(Complex b) {
        return new Complex(re * b.re - im * b.im, re * b.im + im * b.re);
    }

    /** Division by zero follows double arithmetic (infinite or NaN parts). */
    public Complex div(Complex b) {
        double d = b.re * b.re + b.im * b.im;
        return new Complex((re * b.re + im * b.im) / d, (im * b.re - re * b.im) / d);
    }

    public Complex div(double b) {
        return new Complex(re / b, im / b);
    }

    public Complex conj() {
        return new Complex(re, -im);
    }

    @Override
    public String toString() {
        if (im == 0) return String.valueOf(re);
        if (re == 0) return im + "i";
        return im < 0 ? re + " - " + (-im) + "i" : re + " + " + im + "i";
    }
}
