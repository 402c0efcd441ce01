package lyric;

/** One timed word of a lyric line. */
public final class LyricWord {
    /**
     * Times are in milliseconds, taken from beginMs and endMs.
     */
    public final long begin;
    public final long end;
    public final String text;

    public LyricWord(long begin, long end, String text) {
        this.begin = begin;
        this.end = end;
        this.text = text;
    }
}
