/*
 * Carries one error report, holding tag, message, throwable, tag list and custom data, and passes
 * it to TLog.e through send. Instances are made only through the nested Builder, whose setters
 * chain. build copies the tag and message into the custom data and turns the tag set into a list.
 */
package com.solvelia.android.library.exceptions;

import com.solvelia.android.library.utils.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class used as parameter of {@link TLog#e(SolveLiaError)}, serves as {@link Throwable} wrapper.
 * {@link SolveLiaError} can be post-filled with Tags that we define in {@link ErrorTags}
 */
public class SolveLiaError {

    public final Throwable error;
    public final String TAG;
    public final List tags;
    public final Map customData;
    public final String msg;


    private SolveLiaError(String TAG, String msg, Throwable error, List tags, Map customData) {
        this.error = error;
        this.TAG = TAG;
        this.msg = msg;
        this.tags = tags;
        this.customData = customData;
    }

    public void send() {
        TLog.e(this);
    }


    public static class Builder {

        private String tag = "Unknown Tag";

        private String message = "Unknown Error";

        /**
         * Field initializers run in order, so the default throwable is built from "Unknown Error".
         * It keeps that text even when the two-argument constructor or setMessage changes message
         * later.
         */
        private Throwable th = new Exception(message);

        /**
         * A set, so adding the same tag twice records it once.
         */
        private Set<ErrorTags> tags = new HashSet<>();

        private Map customData = new HashMap();

        public Builder() {

        }

        public Builder(String tag, String message) {
            this.tag = tag;
            this.message = message;
        }

        public Builder(String tag, String message, Throwable th) {
            this.tag = tag;
            this.message = message;
            this.th = th;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setThrowable(Throwable th) {
            this.th = th;
            return this;
        }

        /**
         * Each tag passed is added to the set; duplicates collapse.
         */
        public Builder addTags(ErrorTags... tags) {
            for (ErrorTags tag : tags) {
                this.tags.add(tag);
            }
            return this;
        }

        public Builder addCustomData(String property, String value) {
            this.customData.put(property, value);
            return this;
        }

        public Builder addCustomData(Map data) {
            this.customData.putAll(data);
            return this;
        }

        public SolveLiaError build() {
            // Put last, so these two keys override any custom data given under the same names.
            this.customData.put("TLog_Tag", tag);
            this.customData.put("TLog_Message", message);

            // The list copies the set, so its order follows the HashSet and is not the order tags
            // were added in.
            List uniqueTags = new ArrayList(this.tags);

            // The builder's own map is passed on, not a copy, so later addCustomData calls on this
            // builder also show up in the built error.
            return new SolveLiaError(tag, message, th, uniqueTags, customData);
        }

    }

}
