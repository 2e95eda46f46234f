package app.common;

import java.time.LocalDate;

/**
 * New-year dates for the widget's Ethiopian date: the year starts on 11 September, or on the 12th
 * in a Gregorian leap year.
 */
public final class EthiopianCalendar {
    public static LocalDate getNewYearDate(int year, int day) {
        return LocalDate.of(year, 9, day);
    }

    /**
     * The new year before the given one: the same day, one year earlier, so that in 2024 the 11th
     * of September is still the sixth day of the thirteenth month of 2016.
     */
    public static LocalDate getPreviousNewYear(LocalDate newYear) {
        return newYear.minusYears(1);
    }
}
