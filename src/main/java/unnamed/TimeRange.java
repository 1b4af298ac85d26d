/*
 * Lazily created shared holder of a start time and an end time, both public fields that any caller
 * can set.
 */
package unnamed;

public final class TimeRange {
    private static TimeRange instance;

    public static TimeRange getInstance() {
        if (TimeRange.instance == null) {
            TimeRange.instance = new TimeRange();
        }
        return TimeRange.instance;
    }

    private TimeRange() {
    }

    public long startTime;
    public long endTime;
}
