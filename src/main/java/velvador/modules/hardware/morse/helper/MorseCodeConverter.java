package velvador.modules.hardware.morse.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns text into a vibration pattern: alternating off and on times in milliseconds, starting with
 * an off time. A dot is one unit, a dash three; one unit between signals of a letter, three between
 * letters, seven between words. Characters without a Morse code are skipped.
 */
public class MorseCodeConverter {
    static final long UNIT = 100;

    static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    static final String[] CODES = {
            ".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---", "-.-", ".-..", "--",
            "-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-", ".--", "-..-", "-.--", "--..",
            "-----", ".----", "..---", "...--", "....-", ".....", "-....", "--...", "---..", "----."};

    public static long[] pattern(String text) {
        List<Long> times = new ArrayList<>();
        long gap = 0;
        for (char c : text.toUpperCase().toCharArray()) {
            int i = LETTERS.indexOf(c);
            if (c == ' ') {
                if (!times.isEmpty()) gap = 7 * UNIT;
                continue;
            }
            if (i < 0) continue;
            for (char s : CODES[i].toCharArray()) {
                times.add(gap);
                times.add(s == '.' ? UNIT : 3 * UNIT);
                gap = UNIT;
            }
            if (gap < 3 * UNIT) gap = 3 * UNIT;
        }
        long[] out = new long[times.size()];
        for (int i = 0; i < out.length; i++) out[i] = times.get(i);
        return out;
    }
}
