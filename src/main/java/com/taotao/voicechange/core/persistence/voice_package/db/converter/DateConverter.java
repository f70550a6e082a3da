/*
 * Converts nullable epoch-millisecond Long values to Date objects and back, returning null for
 * null input in both directions.
 */
package com.taotao.voicechange.core.persistence.voice_package.db.converter;

import java.util.Date;

public class DateConverter {
    public static Date toDate(Long timestamp) {
        if (timestamp == null) {
            return null;
        }
        return new Date(timestamp);
    }

    public static Long toTimestamp(Date date) {
        if (date == null) {
            return null;
        }
        return date.getTime();
    }
}
