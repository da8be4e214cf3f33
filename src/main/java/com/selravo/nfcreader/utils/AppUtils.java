/*
 * Static helpers for the app's screens and data: converting dp to pixels, naming dump files after
 * the current time, joining and splitting text on newlines, opening a URL, and pulling four ID
 * forms out of a multi-line ID string.
 */
package com.selravo.nfcreader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy  HH:mm:ss");
    public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");

    public static int dpToPx(float dp, Context context){
        // applyDimension scales by screen density and the cast truncates, e.g. 10.5 dp at density
        // 1.5 gives 15.75, returned as 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String createDumpFileName() {
        return "dump_" + fileNameFormat.format(new Date());
    }

    public static String joinLines(String[] list, int maxLines) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            // Takes at most maxLines entries, each followed by a newline, so ["a","b","c"] with 2
            // gives "a\nb\n"; a null list or maxLines of 0 gives an empty string.
            for (int i = 0; i < maxLines; i++) {
                if (i < list.length) {
                    sb.append(list[i]);
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    public static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(i);
    }

    public static String[] parseNfcIds(String nfcId) {
        String[] res = new String[4];
        if (nfcId != null) {
            // One line goes into slot 0 as is; two or three lines give null; four or more have
            // their labels stripped and trimmed; null input gives four nulls.
            String[] list = nfcId.split("\\n");
            if (list.length == 1) {
                res[0] = list[0];
                res[1] = null;
            } else {
                if (list.length > 3) {
                    res[0] = list[0].replace("ID (hex):","").trim();
                    res[1] = list[1].replace("ID (reversed hex):","").trim();
                    res[2] = list[2].replace("ID (dec):","").trim();
                    res[3] = list[3].replace("ID (reversed dec):","").trim();
                } else {
                    res = null;
                }
            }
        }

        return res;
    }

    public static String[] splitLines(String text) {
        return text != null ? text.split("\\n") : null;
    }
}
