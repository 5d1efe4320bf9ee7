/*
 * Stand-in for the fi.joensuu.joyds1.calendar library, which no registry serves: the Hijri date
 * of a Gregorian day, its arithmetic handed on to java.time.chrono.HijrahDate.
 */
package fi.joensuu.joyds1.calendar;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.GregorianCalendar;

public class IslamicCalendar extends Calendar {

    /** Today's Hijri date. */
    public IslamicCalendar() {
        this(new GregorianCalendar());
    }

    public IslamicCalendar(java.util.Calendar gregorian) {
        HijrahDate date = HijrahDate.from(LocalDate.of(gregorian.get(java.util.Calendar.YEAR),
                gregorian.get(java.util.Calendar.MONTH) + 1, gregorian.get(java.util.Calendar.DAY_OF_MONTH)));
        year = date.get(ChronoField.YEAR);
        month = date.get(ChronoField.MONTH_OF_YEAR);
        day = date.get(ChronoField.DAY_OF_MONTH);
    }
}
