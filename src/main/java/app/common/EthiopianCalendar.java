package app.common;

import java.time.LocalDate;
import java.time.Year;

/**
 * New-year dates for the widget's Ethiopian date: the year starts on 11 September, or on the 12th
 * in a Gregorian leap year.
 */
public final class EthiopianCalendar {
    public static LocalDate getNewYearDate(int year, int day) {
        return LocalDate.of(year, 9, day);
    }

    /**
     * The new year one Gregorian year before the given one, by the same leap-year rule.
     */
    public static LocalDate getPreviousNewYear(LocalDate newYear) {
        int year = newYear.getYear() - 1;
        return getNewYearDate(year, Year.isLeap(year) ? 12 : 11);
    }
}
