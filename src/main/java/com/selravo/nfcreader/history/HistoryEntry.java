/*
 * Keeps a newest-first history of read tags in the default SharedPreferences under the key
 * "History", stored as one string of serialized entries joined by "@@". Each entry serializes to
 * its timestamp, escaped title, type code and optional escaped details, joined by "#", and the
 * string constructor parses that form back. addEntry prepends an entry and loadHistory splits and
 * parses the whole string. removeEntry and clearHistory rewrite or drop the whole string, so all
 * four methods share that one key and format.
 */
package com.selravo.nfcreader.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selravo.nfcreader.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * History Entry Model Class
 */
public class HistoryEntry implements Serializable {

    public String timestamp;
    public String title;
    public RecordType type;
    public String details;

    /**
     * Kinds of record kept in history; code is the text written into each serialized entry.
     */
    public enum RecordType {

        SMART_POSTER("SMART_POSTER"), TEXT("TEXT"), URI("URI"), UNKNOWN("UNKNWON");

        public String code;

        RecordType(String code) {
            this.code = code;
        }

        /**
         * Looks up a type by its stored code; a code with no match, null included, gives UNKNOWN
         * rather than failing, so any entry still loads.
         */
        public static RecordType fromCode(String code) {
            RecordType[] types = RecordType.values();

            for (RecordType type : types) {
                if (type.code.equals(code)) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * commit writes synchronously, so an addEntry that follows reads an empty history.
     */
    public static void clearHistory(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("History")
                .commit();
    }

    /**
     * position indexes the newest-first list from loadHistory; an out-of-range position makes
     * List.remove throw before anything is cleared.
     */
    public static void removeEntry(Context context, int position) {
        List<HistoryEntry> historyEntries = loadHistory(context);

        historyEntries.remove(position);

        clearHistory(context);

        // Adds from oldest to newest because addEntry prepends: with [C, B, A] stored, A, then B,
        // then C are added, and the order reads back as [C, B, A].
        for(int i=historyEntries.size()-1; i>=0; i--) {
            addEntry(context, historyEntries.get(i));
        }
    }

    public static void addEntry(Context context, HistoryEntry newEntry) {
        if (newEntry != null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

            String oldData = settings.getString("History", null);
            // New entries go in front, so the stored string stays newest first.
            String data = (oldData == null) ? newEntry.serialize()
                    : newEntry.serialize() + "@@" + oldData;

            settings.edit()
                    .putString("History", data)
                    .commit();
        }
    }

    public static List<HistoryEntry> loadHistory(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        String data = settings.getString("History", null);

        List<HistoryEntry> historyEntries = new ArrayList<HistoryEntry>();

        if (data != null) {
            // String.split drops trailing empty pieces; each remaining piece must hold at least a
            // timestamp and a title.
            String[] entriesAsStrings = data.split("@@");

            for(String entryAsString : entriesAsStrings) {
                HistoryEntry entry = new HistoryEntry(entryAsString);
                historyEntries.add(entry);
            }
        }

        return historyEntries;
    }

    public HistoryEntry(Date timestamp, String title, RecordType type) {
        this.timestamp = AppUtils.dateTimeFormat.format(timestamp);
        this.title = title;
        // A null type becomes UNKNOWN so serialize can read type.code; details stay null until
        // setDetails.
        this.type = type == null ? RecordType.UNKNOWN : type;
    }

    /**
     * Expects the serialize form; fewer than two "#"-separated parts makes elements[1] throw, and
     * a missing type or details part falls back to UNKNOWN or null.
     */
    public HistoryEntry(String serializedHistoryEntry) {
        String[] elements = serializedHistoryEntry.split("#");

        this.timestamp = elements[0];
        this.title = unescape(elements[1]);
        this.type = elements.length > 2 ? RecordType.fromCode(elements[2]) : RecordType.UNKNOWN;
        this.details = elements.length > 3 ? unescape(elements[3]) : null;
    }

    public String serialize() {
        StringBuilder builder = new StringBuilder();

        // Title must not be null here, since escape calls replace on it; the timestamp is written
        // unescaped.
        builder.append(timestamp + "#" + escape(title) + "#" + type.code);

        if (this.details != null) {
            builder.append("#" + escape(this.details));
        }

        return builder.toString();
    }

    /**
     * Title and details are stored with '\', '#' and '@' written as "\5c", "\23" and "\40", so that
     * they hold no "#" or "@@" separator. Text without those sequences reads back as stored.
     */
    private static String escape(String field) {
        return field.replace("\\", "\\5c").replace("#", "\\23").replace("@", "\\40");
    }

    /**
     * Turns "\5c" back last: text "\23" is stored as "\5c23", and undoing "\5c" first would give
     * "\23" and then "#".
     */
    private static String unescape(String field) {
        return field.replace("\\23", "#").replace("\\40", "@").replace("\\5c", "\\");
    }

    /**
     * Joins the parts with "|", so {"a","b"} is stored as "a|b"; a null or empty array leaves
     * details unchanged.
     */
    public void setDetails(String[] details) {
        if (details != null && details.length > 0) {
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < details.length; i++) {
                String detail = details[i];
                builder.append(detail);
                if (i < details.length - 1) {
                    builder.append("|");
                }
            }

            this.details = builder.toString();
        }
    }

    public String[] getDetails() {
        if (details != null) {
            // Splits on a literal "|" (escaped for the regex), so "a|b" returns {"a","b"}.
            return details.split("\\|");
        }

        return null;
    }

    public boolean hasDetails() {
        return details != null;
    }

}
