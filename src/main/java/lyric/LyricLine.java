/*
 * Holds one lyric line's timing, text and word timings in final fields. The constructor stores the
 * given lists as they are.
 */
package lyric;

import java.util.List;

/** One timed lyric line with its words, secondary text, translation and roma. */
public final class LyricLine {
    /**
     * In milliseconds, like the beginMs and endMs the channel receives.
     */
    public final long begin;
    public final long end;
    public final String text;
    /**
     * ProviderConnection writes every word list with no null check, so none of the three may be
     * null.
     */
    public final List<LyricWord> words;
    public final String secondary;
    public final List<LyricWord> secondaryWords;
    public final String translation;
    public final List<LyricWord> translationWords;
    public final String roma;

    public LyricLine(long begin, long end, String text, List<LyricWord> words, String secondary, List<LyricWord> secondaryWords, String translation, List<LyricWord> translationWords, String roma) {
        this.begin = begin;
        this.end = end;
        this.text = text;
        this.words = words;
        this.secondary = secondary;
        this.secondaryWords = secondaryWords;
        this.translation = translation;
        this.translationWords = translationWords;
        this.roma = roma;
    }
}
