/*
 * Concatenates a prefix and a number, so "f" and 2 give "f2".
 */
package support;

public class TextHelper {

    public static String appendNumber(String prefix, long number) {
        return prefix + number;
    }
}
