package app.common;

import java.time.LocalDate;
import java.time.Year;

/**
 * New-year dates for the widget's Ethiopian date: the year starts on 11 September, or on the 12th
 * when the next Gregorian year is a leap year.
 */
public final class EthiopianCalendar {
    public static LocalDate getNewYearDate(int year, int day) {
        return LocalDate.of(year, 9, day);
    }

    /**
     * The new year before the given one, a year earlier by the same rule, so that 11 September 2023
     * is still the sixth day of the thirteenth month of 2015.
     */
    public static LocalDate getPreviousNewYear(LocalDate newYear) {
        return LocalDate.of(newYear.getYear() - 1, 9, Year.isLeap(newYear.getYear()) ? 12 : 11);
    }
}
