/*
 * Carries an error flag, message, code and timestamp in milliseconds, with a factory for the
 * no-error case and a readable string form. toString gets its time part from getPrettyTimeForaged,
 * which formats ErrorTime in the JVM's default locale and time zone.
 */
package com.nio.xcore.types.DataTypes;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorPack {
    /**
     * Boxed, so it stays null after the no-arg constructor and getError() then returns null.
     */
    private Boolean Error;
    private String ErrorMessage;
    private int ErrorCode;
    private long ErrorTime;

    public ErrorPack() {
    }

    public ErrorPack(Boolean error, String errorMessage, int errorCode, long errorTime) {
        Error = error;
        ErrorMessage = errorMessage;
        ErrorCode = errorCode;
        ErrorTime = errorTime;
    }

    public static ErrorPack CreateInstance_NoError() {
        // Time 0 means the string form shows the epoch instant, not the moment of creation.
        return new ErrorPack(false, null, 0, 0);
    }

    public Boolean getError() {
        return Error;
    }

    public void setError(Boolean error) {
        Error = error;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public long getErrorTime() {
        return ErrorTime;
    }

    public void setErrorTime(long errorTime) {
        ErrorTime = errorTime;
    }

    @Override
    public String toString() {
        return "Error: " + Error + " | Code:" + ErrorCode + " | Message: " + ErrorMessage + " | Time: " + getPrettyTimeForaged();
    }

    /**
     * Generate formattedTime
     *
     * @return Time
     */
    public String getPrettyTimeForaged() {
        Date date = new Date(ErrorTime);
        // A new formatter per call shares no state between threads; the trailing z appends the
        // zone abbreviation, for example a value formatted as "yyyy-MM-dd HH:mm:ss" followed by
        // the zone name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        String formatted = format.format(date);
        return formatted;
    }
}
