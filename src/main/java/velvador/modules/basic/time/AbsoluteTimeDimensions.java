/*
 * Lists the time units a clock reading can be reported in.
 */
package velvador.modules.basic.time;

public enum AbsoluteTimeDimensions {
    NanoSecond,
    MilliSecond,
    Second
}
