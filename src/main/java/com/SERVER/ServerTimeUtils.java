/*
 * Shifts a timestamp string by the gap between this device's clock and a reported server time;
 * both are parsed and formatted as "yyyy-MM-dd HH:mm:ss".
 */
package com.SERVER;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ServerTimeUtils {

    protected static final SimpleDateFormat SERVER_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // Moves old_date by the offset between the local clock and serverDate
    public static String shiftDate(String old_date,String serverDate) throws ParseException {

        Date nowDate = Calendar.getInstance().getTime();

        Date serverDateObj = SERVER_DATE_FORMAT.parse(serverDate);
        // Example: local 12:00:10 and server 12:00:00 give an offset of +10000 ms, so 11:59:00
        // becomes 11:59:10.
        long offset = nowDate.getTime() - serverDateObj.getTime();

        Date oldDateObj = SERVER_DATE_FORMAT.parse(old_date);
        oldDateObj.setTime(oldDateObj.getTime()+offset);
        return SERVER_DATE_FORMAT.format(oldDateObj);

    }
}
