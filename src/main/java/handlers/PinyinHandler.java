/*
 * Handles the toPinyin call on the Flutter channel and answers any other method with
 * notImplemented. Each char of the text argument is looked up on its own with a format that is set
 * once in the constructor. The first reading is appended for Han characters, and the char is kept
 * unchanged when there is no reading.
 */
package handlers;

import com.norrivel.leguan.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Serves music_player/pinyin: toPinyin turns each Han character of the text into its first
 * reading, lowercase, without tone and with ü as v, and leaves every other character as it is.
 */
public final class PinyinHandler implements MethodChannel.MethodCallHandler {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinyinHandler(MainActivity activity) {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The only method served.
        if (!"toPinyin".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // A missing or null text is treated as empty, so the result is "".
        String text = call.argument("text");
        StringBuilder pinyin = new StringBuilder();
        for (char c : (text == null ? "" : text).toCharArray()) {
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // If the library rejects the format combination, the char is kept as it is.
                readings = null;
            }
            if (readings == null || readings.length == 0) {
                pinyin.append(c);
            } else {
                // Only the first reading of a character with several readings is used, and
                // readings are joined with no separator, so "你好a" becomes "nihaoa".
                pinyin.append(readings[0]);
            }
        }
        result.success(pinyin.toString());
    }
}
