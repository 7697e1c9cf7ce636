/*
 * Keeps one shared-preference string, poll_data, made of comma-terminated "abCode:poll," entries.
 * savePollData appends a new entry after dropping the oldest entries from the front while the
 * stored text is 650 characters or longer. getPollValue finds the first entry for a code by regex
 * and returns its number, or -1 when none matches.
 */
package com.alnedex.xiaozhi.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PollDataStore {

    public static void savePollData(Context context, String abCode, int poll) {
        if (context == null || TextUtils.isEmpty(abCode)) {
            return;
        }

        Log.i("@@", "saveAbCode 开始");

        String newAbCode = abCode + ":" + poll + ",";
        Log.i("@@", "saveAbCode 开始   " + newAbCode);

        String oldPollStr = SharedPreferenceStorage.getStringCommonPreference(context, "poll_data");

        if (!TextUtils.isEmpty(oldPollStr)) {
            // Each pass cuts the text up to and including its first comma, dropping one whole
            // entry; for example, "a:1,b:2," loses "a:1," first.
            while (oldPollStr.length() >= 650) {
                Log.i("@@", "saveAbCode 循环" + oldPollStr);

                int index = oldPollStr.indexOf(",");
                if (index >= 0) {
                    oldPollStr = oldPollStr.substring(index + 1);
                }
            }
            // An existing entry is never replaced: saving the same code again appends another
            // entry, and getPollValue returns the earliest one still kept.
            newAbCode = oldPollStr + newAbCode;
        }

        Log.i("@@", "saveAbCode 循环结束" + newAbCode);

        SharedPreferenceStorage.saveStringCommonPreferenceApply(context, "poll_data", newAbCode);
    }

    public static int getPollValue(Context context, String abCode) {
        int pollValue = -1;

        String pollStr = SharedPreferenceStorage.getStringCommonPreference(context, "poll_data");
        if (!TextUtils.isEmpty(pollStr)) {
            // The pattern is the code, a colon, digits, and a word boundary; for "x1:12," the lazy
            // \d+? still takes all of "12", because the first boundary falls before the comma.
            String regex = new StringBuilder(abCode).append(":\\d+?\\b").toString();
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(pollStr);
            if (m.find()) {
                String str = m.group();
                // The value is the text after the match's first colon, e.g. "12" from "x1:12".
                String value = str.substring(str.indexOf(":") + 1);
                if (!TextUtils.isEmpty(value)) {
                    pollValue = Integer.valueOf(value);
                }
            }
        }
        return pollValue;
    }
}
