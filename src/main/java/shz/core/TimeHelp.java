/*
 * Converts assorted date-time values to java.time and Date types through one hub, toLdt, which
 * reads instants in the system default zone. toZdt, toInstant and toDate call toLdt and then
 * attach the default zone again. toLt first tries a clock-time string. Every conversion returns
 * null for null input.
 */
package shz.core;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * 时间转换(系统默认时区)
 */
public final class TimeHelp {
    private TimeHelp() {
        throw new IllegalStateException();
    }

    /**
     * @param value 时间对象、epoch毫秒数或字符串(yyyyMMdd、yyyy-MM-dd、yyyy-MM-dd HH:mm:ss、ISO、epoch毫秒)
     */
    public static LocalDateTime toLdt(Object value) {
        // A single cast covers both cases, since casting null yields null.
        if (value == null || value instanceof LocalDateTime) return (LocalDateTime) value;
        if (value instanceof LocalDate) return ((LocalDate) value).atStartOfDay();
        // Zoned values go through their instant into the default zone, so an offset that differs
        // from the system zone shifts the clock time.
        if (value instanceof ZonedDateTime) return toLdt(((ZonedDateTime) value).toInstant());
        if (value instanceof Date) return toLdt(((Date) value).toInstant());
        if (value instanceof Instant) return LocalDateTime.ofInstant((Instant) value, ZoneId.systemDefault());
        // Numbers are epoch milliseconds; longValue truncates, so 1.9 becomes 1 ms.
        if (value instanceof Number) return toLdt(Instant.ofEpochMilli(((Number) value).longValue()));
        // Any other object is parsed from its trimmed toString.
        String s = value.toString().trim();
        // Exactly eight digits are always read as yyyyMMdd and throw if that is not a valid date;
        // nine or more digits go to the epoch-millisecond branch below.
        if (s.matches("\\d{8}")) return LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay();
        if (s.matches("\\d+")) return toLdt(Long.parseLong(s));
        // Any ten-character string is taken as ISO yyyy-MM-dd; text that fits no pattern throws
        // DateTimeParseException.
        if (s.length() == 10) return LocalDate.parse(s).atStartOfDay();
        // Every space becomes T, so "yyyy-MM-dd HH:mm:ss" turns into ISO local form; text with an
        // offset or zone is rejected.
        return LocalDateTime.parse(s.replace(' ', 'T'));
    }

    public static Instant toInstant(Object value) {
        ZonedDateTime zdt = toZdt(value);
        return zdt == null ? null : zdt.toInstant();
    }

    public static ZonedDateTime toZdt(Object value) {
        LocalDateTime ldt = toLdt(value);
        return ldt == null ? null : ldt.atZone(ZoneId.systemDefault());
    }

    public static Date toDate(Object value) {
        Instant instant = toInstant(value);
        return instant == null ? null : Date.from(instant);
    }

    /**
     * @param value 时间对象或字符串(HH:mm[:ss])
     */
    public static LocalTime toLt(Object value) {
        if (value instanceof LocalTime) return (LocalTime) value;
        // Only HH:mm or HH:mm:ss text takes this path; other input falls through to toLdt, so a
        // full date-time string yields its time of day.
        if (value instanceof String && ((String) value).trim().matches("\\d{2}:\\d{2}(:\\d{2})?"))
            return LocalTime.parse(((String) value).trim());
        LocalDateTime ldt = toLdt(value);
        return ldt == null ? null : ldt.toLocalTime();
    }

    public static Period between(LocalDate start, LocalDate end) {
        return Period.between(start, end);
    }
}
