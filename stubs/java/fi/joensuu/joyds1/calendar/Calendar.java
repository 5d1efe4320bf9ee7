/*
 * Stand-in for the fi.joensuu.joyds1.calendar library, which no registry serves: only the members
 * this project calls. A date of some calendar, read as year, month (1-12) and day of month.
 */
package fi.joensuu.joyds1.calendar;

public abstract class Calendar {
    protected int year;
    protected int month;
    protected int day;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
