/*
 * Both ends count as inside, by compareTo. equals and hashCode instead use the ends' own equals
 * and hashCode, so those two agree with each other.
 */
package calendarutil;

/**
 * A closed range [start, end] of comparable values, such as the years a CalendarManager holds.
 */
public class Range<T extends Comparable<? super T>> {
    private final T start;
    private final T end;

    public Range(T start, T end) {
        this.start = start;
        this.end = end;
    }

    public T getStart() {
        return start;
    }

    public T getEnd() {
        return end;
    }

    /**
     * For the range 2000 to 2010, both 2000 and 2010 are contained and 2011 is not; when start is
     * above end, nothing is contained.
     */
    public boolean contains(T value) {
        return start.compareTo(value) <= 0 && end.compareTo(value) >= 0;
    }

    public boolean containsRange(Range<T> other) {
        return contains(other.start) && contains(other.end);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Range)) {
            return false;
        }
        Range<?> other = (Range<?>) o;
        return start.equals(other.start) && end.equals(other.end);
    }

    @Override
    public int hashCode() {
        return 31 * start.hashCode() + end.hashCode();
    }
}
