/*
 * Converts a Gregorian date, today's by default, into one day number and derives the matching
 * Iranian and Julian dates from it; toString prints all three with a weekday. setGregorian sets
 * dayNumber first because every compute method reads it. computeIranianDate runs computeGregorian
 * and computeLeapCycle, and the latter rewrites gregorianYear from iranYear, so setGregorian ends
 * by rebuilding the Gregorian fields from dayNumber.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class PersianDate {
    private static final String[] weekdayNames = new String[]{"\u062f\u0648\u0634\u0646\u0628\u0647", "\u0633\u0647 \u0634\u0646\u0628\u0647", "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647", "\u067e\u0646\u062c\u0634\u0646\u0628\u0647", "\u062c\u0645\u0639\u0647", "\u0634\u0646\u0628\u0647", "\u06cc\u06a9\u0634\u0646\u0628\u0647"};
    /**
     * Entry 0 is a placeholder so a 1-based iranMonth can index the array directly.
     */
    static final String[] monthNames = new String[]{"NA", "\u0641\u0631\u0648\u0631\u062f\u06cc\u0646", "\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a", "\u062e\u0631\u062f\u0627\u062f", "\u062a\u06cc\u0631", "\u0645\u0631\u062f\u0627\u062f", "\u0634\u0647\u0631\u06cc\u0648\u0631", "\u0645\u0647\u0631", "\u0622\u0628\u0627\u0646", "\u0622\u0630\u0631", "\u062f\u06cc", "\u0628\u0647\u0645\u0646", "\u0627\u0633\u0641\u0646\u062f"};
    private int gregorianDay;
    private int gregorianMonth;
    private int gregorianYear;
    private int julianDay;
    private int julianMonth;
    private int julianYear;
    int iranDay;
    int iranMonth;
    int iranYear;
    private int dayNumber;
    private int leapOffset;
    private int leapPhase;

    public PersianDate() {
        //set gregorian date based on system's now date
        GregorianCalendar calendar = new GregorianCalendar();
        this.setGregorian(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public final String toString() {
        String weekdayName = weekdayNames[this.dayNumber % 7];
        return weekdayName + ", " + "Gregorian:[" + this.gregorianYear + '/' + this.gregorianMonth + '/' + this.gregorianDay + "]" + ", " + "Julian:[" + this.julianYear + '/' + this.julianMonth + '/' + this.julianDay + "]" + ", " + "Iranian:[" + this.formatIranian() + "]";
    }

    public final void setGregorian(int year, int month, int day) {
        this.gregorianYear = year;
        this.gregorianMonth = month;
        this.gregorianDay = day;
        this.dayNumber = toDayNumber(this.gregorianYear, this.gregorianMonth, this.gregorianDay);
        this.computeIranianDate();
        this.computeJulian();
        this.computeGregorian();
    }

    public final String formatIranian() {
        return this.iranYear + "/" + this.iranMonth + "/" + this.iranDay;
    }

    // Day number of a Gregorian date
    private static int toDayNumber(int year, int month, int day) {
        // Adding 100100 keeps y positive so integer division rounds down. (month - 8) / 6 is -1
        // for January and February and 0 otherwise, so years count from March and the leap day
        // falls at a year's end.
        int y = year + 100100 + (month - 8) / 6;
        // The month term gives the days elapsed since March 1: March gives (0 * 153 + 2) / 5 = 0,
        // April gives (1 * 153 + 2) / 5 = 31.
        int result = 1461 * y / 4 + ((month + 9) % 12 * 153 + 2) / 5 + day - 34840408;
        return result - y / 100 * 3 / 4 + 752;
    }

    private void computeIranianDate() {
        this.computeGregorian();
        this.iranYear = this.gregorianYear - 621;
        this.computeLeapCycle();

        // dayOfYear counts days from Farvardin 1 of the guessed Iranian year, which falls on day
        // leapOffset of March in gregorianYear.
        int farvardin1ThisYear = toDayNumber(this.gregorianYear, 3, this.leapOffset);
        int dayOfYear = this.dayNumber - farvardin1ThisYear;

        if (dayOfYear >= 0) {
            // The first six months have 31 days and cover dayOfYear 0 to 185, so dayOfYear 40
            // gives month 2, day 10.
            if (dayOfYear <= 185) {
                this.iranMonth = 1 + dayOfYear / 31;
                this.iranDay = 1 + dayOfYear % 31;
                return;
            }

            // Later months have 30 days starting at month 7, so dayOfYear 200 becomes 14, which is
            // month 7, day 15.
            dayOfYear -= 186;
        } else {
            // A date before Farvardin 1 belongs to the previous Iranian year, and adding 179
            // places it among months 7 to 12. dayOfYear -1 becomes 178, giving month 12, day 29; a
            // leapPhase of 1 adds one more day, making it day 30.
            --this.iranYear;
            dayOfYear += 179;

            if (this.leapPhase == 1) {
                ++dayOfYear;
            }
        }

        this.iranMonth = 7 + dayOfYear / 30;
        this.iranDay = 1 + dayOfYear % 30;
    }

    private void computeJulian() {
        int r4 = this.dayNumber * 4 + 139361631;
        int p = r4 % 1461;
        int r5 = p / 4 * 5 + 308;
        this.julianDay = 1 + r5 % 153 / 5;
        this.julianMonth = 1 + r5 / 153 % 12;
        // (8 - month) / 6 is 1 for January and February and 0 for later months, which undoes the
        // March-based year.
        this.julianYear = r4 / 1461 - 100100 + (8 - this.julianMonth) / 6;
    }

    // Leap years of the Iranian calendar from its break years; sets the March day of Farvardin 1 and the leap phase
    private void computeLeapCycle() {
        int[] breaks = new int[]{-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};
        this.gregorianYear = this.iranYear + 621;

        int jp = breaks[0];
        int index = 1;
        int leapJ = -14;

        int jm;
        int jump;

        do {
            jm = breaks[index];
            jump = jm - jp;
            if (this.iranYear >= jm) {
                leapJ += jump / 33 * 8 + jump % 33 / 4;
                jp = jm;
            }
        } while (++index < 20 && this.iranYear >= jm);

        int n = this.iranYear - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;

        if (jump % 33 == 4 && jump - n == 4) {
            ++leapJ;
        }

        this.leapOffset = 20 + leapJ - (this.gregorianYear / 4 - (this.gregorianYear / 100 + 1) * 3 / 4 - 150);

        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        // Java's % keeps the sign, so n = 32 gives (0 - 1) % 4 = -1, which is mapped to 4 below; n
        // = 0 gives 0.
        this.leapPhase = ((n + 1) % 33 - 1) % 4;

        if (this.leapPhase == -1) {
            this.leapPhase = 4;
        }
    }

    private void computeGregorian() {
        int r4 = this.dayNumber * 4 + 139361631;
        // Adds back the century leap days that toDayNumber removed; after that, the same steps as
        // computeJulian yield a Gregorian date.
        r4 = r4 + 3 * ((this.dayNumber * 4 + 183187720) / 146097) / 4 * 4 - 3908;
        int p = r4 % 1461;
        int r5 = p / 4 * 5 + 308;
        this.gregorianDay = 1 + r5 % 153 / 5;
        this.gregorianMonth = 1 + r5 / 153 % 12;
        this.gregorianYear = r4 / 1461 - 100100 + (8 - this.gregorianMonth) / 6;
    }
}
