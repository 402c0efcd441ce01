package lyric;

import java.util.List;

/** A song's structured lyrics, as pushed to the Norsadex bridge. */
public final class LyricSong {
    public final String id;
    public final String name;
    public final String artist;
    /**
     * Duration is in milliseconds; the song parser stores a negative value such as -1 as 0.
     */
    public final long duration;
    public final List<LyricLine> lines;

    public LyricSong(String id, String name, String artist, long duration, List<LyricLine> lines) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.duration = duration;
        this.lines = lines;
    }
}
