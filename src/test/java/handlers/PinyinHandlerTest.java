/*
 * Checks the pinyin channel, which turns Han characters into toneless pinyin. Syllables are joined
 * with no separator, and other text is kept as it is.
 */
package handlers;

import static org.junit.Assert.assertEquals;

import com.norrivel.leguan.start.DartSide;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinHandlerTest {
    @Test
    public void turnsHanCharactersIntoTonelessPinyin() {
        DartSide dart = new DartSide(new PrintStream(OutputStream.nullOutputStream()));
        dart.start(null);
        // 晴天 gives "qing" + "tian" with no space between, while the space and "Live" pass through
        // unchanged.
        assertEquals("\"qingtian Live\"", dart.call("music_player/pinyin", "toPinyin", Map.of("text", "晴天 Live")));
        // The ü of 绿 is written as "v", giving "lvse".
        assertEquals("\"lvse\"", dart.call("music_player/pinyin", "toPinyin", Map.of("text", "绿色")));
        // A missing "text" argument answers an empty string, not an error.
        assertEquals("\"\"", dart.call("music_player/pinyin", "toPinyin", Map.of()));
        assertEquals("not implemented", dart.call("music_player/pinyin", "toHanzi", Map.of("text", "qing")));
    }
}
