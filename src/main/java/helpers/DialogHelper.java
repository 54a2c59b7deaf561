package helpers;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * Small helpers the screens share: showing a built dialog, reading a list from its end and
 * joining strings.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Builds and shows the dialog. The tag only tells the call sites apart (it numbers them as
     * the app's build did) and does not change what is shown.
     */
    public static void showDialog(int tag, AlertDialog.Builder builder) {
        builder.show();
    }

    /** Item at offset from the end of the list: -1 is the last item, -2 the one before it. */
    public static Object getFromEnd(List list, int offset) {
        return list.get(list.size() + offset);
    }

    /** first followed by second, e.g. ("Invalid size: ", 3) gives "Invalid size: 3". */
    public static String concat(String first, Object second) {
        return first + second;
    }

    /** first, separator and second in a row, e.g. ("09:00", " - ", "17:00") gives "09:00 - 17:00". */
    public static String concatWithSeparator(String first, String separator, Object second) {
        return first + separator + second;
    }
}
