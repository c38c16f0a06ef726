/*
 * Converts characters to lowercase pinyin text: ASCII letters are lowercased, 〇 becomes "ling",
 * and characters up to U+9FA5 are looked up in a fixed-width data file from PinyinDataFile.
 * getPinyin opens the file on each call for one character; getPinyins opens it once for a whole
 * string. Both close it in finally and ignore close failures.
 */
package app.core;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class PinyinUtil {

    /**
     * get pinyin by a single character
     */
    public
    static String getPinyin(Context context, char c) {
        if (c >= 'A' && c <= 'Z') {
            // Adding 32 lowercases an ASCII letter, e.g. 'A' (65) becomes 'a' (97).
            return String.valueOf((char)(c + 32));
        }

        if (c >= 'a' && c <= 'z') {
            return String.valueOf(c);
        }

        if (c == '\u3007') { //〇
            return "ling";
        }

        if (c < 4 || c > '\u9FA5') {
            // others
            return null;
        }

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(PinyinDataFile.getDataFile(context), "r");
            // 6-byte entries, indexed from U+4E00
            raf.seek((c - 19968) * 6);
            byte[] pyBuffer = new byte[6];
            raf.read(pyBuffer);
            // trim drops any spaces or NUL bytes padding the entry, so shorter syllables come back
            // without filler.
            return new String(pyBuffer).trim();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (null != raf) {
                    raf.close();
                }
            } catch (IOException e) {
            }
        }
    }


    /**
     * get pinyins of string
     */
    public static String getPinyins(Context context, String s) {
        RandomAccessFile raf = null;
        StringBuffer result = new StringBuffer("");
        try {
            raf = new RandomAccessFile(PinyinDataFile.getDataFile(context), "r");
            // A null s throws NullPointerException here, after the file is opened; the finally
            // block still closes it.
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c >= 'A' && c <= 'Z') {
                    result.append((char)(c + 32));
                    continue;
                } 
                
                if (c >= 'a' && c <= 'z') {
                    result.append(c);
                    continue;
                } 
                
                // ASCII letters are appended with no separator, while "ling" and looked-up
                // syllables are each followed by a space; e.g. "Ab〇" builds "ab" then "ling " and
                // returns "abling".
                if (c == '\u3007') {// 〇
                    result.append("ling").append(' ');
                    continue;
                }
                
                // Digits, punctuation and any other character outside U+4E00 to U+9FA5 are dropped
                // silently.
                if (c < '\u4E00' || c > '\u9FA5') {
                    continue;
                } 
                
                // 6-byte entries, indexed from U+4E00
                raf.seek((c - 19968) * 6);
                byte[] pyBuffer = new byte[6];
                raf.read(pyBuffer);
                String py = new String(pyBuffer).trim();
                result.append(py).append(' ');
            }
        } catch (IOException e) {
        } finally {
            try {
                if (null != raf) {
                    raf.close();
                }
            } catch (IOException e) {
            }
        }
        // The final trim removes the space left after the last syllable.
        return result.toString().trim();
    }

}
