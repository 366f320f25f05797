/*
 * Two mutable process-wide statics, an index and a label, read and written directly.
 */
package valrolio.menuons.com.view.utils;

public class GlobalState {
    public static int index = 0;
    public static String label = "";
}
