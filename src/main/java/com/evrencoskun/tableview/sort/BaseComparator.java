/*
 * Compares two arbitrary cell values so table rows can be sorted. Nulls are handled first and
 * order before any value. Values whose class implements Comparable use their own compareTo, and a
 * chain of type checks leads to helpers for numbers, dates and booleans. Anything else is compared
 * by its toString text. The protected sort state is kept here for subclasses to read.
 */
package com.evrencoskun.tableview.sort;

import java.util.Date;

public abstract class BaseComparator {
    protected int compareValues(Object item1,Object item2){
        Class type1= null;
        //Temel veri Turlerini kontrol edecek
        if(item1==null && item2==null)
            return 0;

        // Null sorts first: (null, 5) gives -1, (5, null) gives 1, and two nulls are equal.
        if(item1==null)
        {
            return -1;
        }

        if(item2==null)
        {
            return 1;
        }
       /*
       Eğer tur Comprable Turunden miras almissa Compare TO fonksiyonunu
       kullanabilir
        */
        if(Comparable.class . isAssignableFrom((type1=item1.getClass())))
        {
            // item1's class alone decides the branch; item2 goes to compareTo as is, which can
            // throw ClassCastException if the two classes differ.
            return ((Comparable)item1).compareTo(item2);
        }
        else if(type1.getSuperclass()==Number.class)
        {
            // Taken for classes whose direct superclass is Number; both values are widened to
            // double before comparing.
            Number number1=(Number)item1;
            Number number2=(Number)item2;
            return compareNumbers(number1,number2);
        }else if(type1==String.class)
        {
            String string1=(String) item1;
            String string2= (String) item2;
            return string1.compareTo(string2);
        }
        else if(type1 == Date.class) {

            Date date1 = (Date)item1;
            Date date2 = (Date)item2;
            return compareDates(date1, date2);
        }
        else if(type1 == Boolean.class) {

            Boolean bool1 = (Boolean)item1;
            Boolean bool2 = (Boolean)item2;

            return compareBooleans(bool1, bool2);
        }
        else
        {
            // Everything is string
            String string1=item1.toString();
            // Plain text order, so "10" sorts before "9".
            String string2= item2.toString();
            return string1.compareTo(string2);
        }
    }
    //İki sayıyı karşılaştırır
    public int compareNumbers(Number number1, Number number2) {

        // As doubles, 2 and 2.0 compare equal. NaN is neither less nor greater than anything, so
        // it yields 0.
        double double1 = number1.doubleValue();
        double double2 = number2.doubleValue();

        if (double1 < double2) {
            return -1;
        } else if (double1 > double2) {
            return 1;
        } else {
            return 0;
        }
    }
    //İki tarihi karşılaştırır
    public int compareDates(Date date1, Date date2) {

        long time1 = date1.getTime();
        long time2 = date2.getTime();

        if (time1 < time2) {
            return -1;
        } else if (time1 > time2) {
            return 1;
        } else {
            return 0;
        }
    }
    //Gönderilen Boole Değerlerini mukayese edecek
    public int compareBooleans(Boolean bool1, Boolean bool2) {

        // Orders false before true.
        if (bool1.booleanValue() == bool2.booleanValue()) {
            return 0;
        } else if (bool1 ) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     *  gerekli Degişkenler
     */
    protected SortState mSortState;

}
