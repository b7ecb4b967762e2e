/*
 * Static regular-expression helpers plus checks for Chinese resident identity numbers and Luhn
 * card numbers. Most work is one of three kinds: find returns the first match (or feeds each match
 * into the next pattern in chained forms), the isMatch/isAnyMatch/isAllMatch family tests
 * whole-string matches, and replace/strip/consumer walk every match in order. String-regex
 * overloads compile a new Pattern on each call, so the precompiled P_* constants are the cheaper
 * choice for repeated use. The identity helpers share the region table and the weight and
 * check-digit arrays declared just above isIdentity.
 */
package shz.core;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shz.core.enums.Sex;
import shz.core.msg.ClientFailureMsg;

public final class RegexHelp {
    /**
     * 工具类不允许实例化
     */
    private RegexHelp() {
        // Throwing here means even reflective construction fails, not just ordinary construction.
        throw new IllegalStateException();
    }

    /**
     * None of these patterns carry ^ or $ anchors, so with isMatch they must cover the whole
     * input, but with find they can match inside longer text.
     */
    public static final String CHAR = "[\\s\\S]";
    public static final Pattern P_CHAR = Pattern.compile(CHAR);
    public static final String BOOLEAN = "true|false";
    public static final Pattern P_BOOLEAN = Pattern.compile(BOOLEAN);
    /**
     * Accepts 0 to 255 without leading zeros, since the last branch allows one optional non-zero
     * digit before a single digit.
     */
    public static final String UNSIGNED_BYTE = "25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d";
    public static final Pattern P_UNSIGNED_BYTE = Pattern.compile(UNSIGNED_BYTE);
    /**
     * The alternation is ungrouped, so this is either an optional minus before 0-127 or the
     * literal -128, giving the range -128 to 127.
     */
    public static final String BYTE = "-?(12[0-7]|1[01]\\d|[1-9]?\\d)|-128";
    public static final Pattern P_BYTE = Pattern.compile(BYTE);
    public static final String UNSIGNED_DIGITAL = "\\d+(\\.\\d+)?";
    public static final Pattern P_UNSIGNED_DIGITAL = Pattern.compile(UNSIGNED_DIGITAL);
    public static final String DIGITAL = "[+-]?\\d+(\\.\\d+)?";
    public static final Pattern P_DIGITAL = Pattern.compile(DIGITAL);
    /**
     * Either a landline number (0 plus 2-3 digits, optional hyphen, then 7-8 digits not starting
     * with 0) or an 11-digit mobile number starting with 13 to 19, which is the same form as
     * CH_PHONE.
     */
    public static final String PHONE = "0\\d{2,3}-?[1-9]\\d{6,7}|1[3-9]\\d{9}";
    public static final Pattern P_PHONE = Pattern.compile(PHONE);
    public static final String CH_PHONE = "1[3-9]\\d{9}";
    public static final Pattern P_CH_PHONE = Pattern.compile(CH_PHONE);
    public static final String EMAIL = "[\\w+-]+(\\.[\\w+-]+)*@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}";
    public static final Pattern P_EMAIL = Pattern.compile(EMAIL);
    public static final String IP = "((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)";
    public static final Pattern P_IP = Pattern.compile(IP);
    public static final String DOMAIN = "([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,63}";
    public static final Pattern P_DOMAIN = Pattern.compile(DOMAIN);
    /**
     * Case-insensitivity comes from the inline (?i) because P_URL is compiled without flags; a
     * port of up to five digits and any non-space path, query or fragment may follow the host.
     */
    public static final String URL = "(?i)(https?|ftp)://[a-z0-9]([a-z0-9-]*[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]*[a-z0-9])?)*(:\\d{1,5})?([/?#]\\S*)?";
    public static final Pattern P_URL = Pattern.compile(URL);
    public static final String HTML_TAG = "</?[a-z][a-z0-9]*(\\s+[^<>]*)?/?>";
    /**
     * The only pattern compiled with flags; CASE_INSENSITIVE lets [a-z] match uppercase tag names
     * too.
     */
    public static final Pattern P_HTML_TAG = Pattern.compile(HTML_TAG, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    public static final String CH_POSTAL_CODE = "\\d{6}";
    public static final Pattern P_CH_POSTAL_CODE = Pattern.compile(CH_POSTAL_CODE);
    /**
     * Five to eleven digits in total, never starting with 0.
     */
    public static final String QQ = "[1-9]\\d{4,10}";
    public static final Pattern P_QQ = Pattern.compile(QQ);
    public static final String NAME_CH = "\\p{IsHan}{2,15}";
    public static final Pattern P_NAME_CH = Pattern.compile(NAME_CH);
    /**
     * Two or more runs of Han characters joined by the middle dot '·'.
     */
    public static final String NAME_CH_MINORITY = "\\p{IsHan}+(·\\p{IsHan}+)+";
    public static final Pattern P_NAME_CH_MINORITY = Pattern.compile(NAME_CH_MINORITY);
    public static final String NAME_EN = "[A-Za-z]+( [A-Za-z]+)*";
    public static final Pattern P_NAME_EN = Pattern.compile(NAME_EN);
    /**
     * A letter followed by 3 to 15 word characters, so lengths run from 4 to 16.
     */
    public static final String LOGIN_NAME = "[A-Za-z]\\w{3,15}";
    public static final Pattern P_LOGIN_NAME = Pattern.compile(LOGIN_NAME);
    public static final String PWD = "[A-Za-z0-9\\p{Punct}]{6,18}";
    public static final Pattern P_PWD = Pattern.compile(PWD);
    public static final String NO = "[A-Za-z0-9-]+";
    public static final Pattern P_NO = Pattern.compile(NO);
    public static final String MIDDLE_CH = "\\p{IsHan}+";
    public static final Pattern P_MIDDLE_CH = Pattern.compile(MIDDLE_CH);
    /**
     * Because [\s\S] covers every character including line breaks, this only limits the length to
     * 255.
     */
    public static final String CHAR_255 = "[\\s\\S]{0,255}";
    public static final Pattern P_CHAR_255 = Pattern.compile(CHAR_255);

    /**
     * 正则查找
     */
    public static String find(String str, int flags, String regex, int group) {
        // A null input or null regex gives back the input unchanged, not null; only a failed
        // search returns null.
        if (str == null || regex == null) return str;
        Matcher m = Pattern.compile(regex, flags).matcher(str);
        return m.find() ? m.group(group) : null;
    }

    /**
     * 正则查找<br>
     * 若匹配不到则返回null
     */
    public static String find(String str, String regex) {
        return find(str, 0, regex, 0);
    }

    /**
     * 正则查找
     */
    public static String find(String str, Pattern p, int group) {
        if (str == null || p == null) return str;
        Matcher m = p.matcher(str);
        return m.find() ? m.group(group) : null;
    }

    /**
     * 正则查找<br>
     * 若匹配不到则返回null
     */
    public static String find(String str, Pattern p) {
        return find(str, p, 0);
    }

    /**
     * 正则链式查找(正则的结果作为下一个正则的源)<br>
     * 若其中一个匹配不到,<br>
     * all=true时返回null, all=false时最后一次找到的结果
     *
     * @see #find(String, boolean, Pattern...)
     */
    public static String find(String str, boolean all, int flags, String... regex) {
        // A pattern's match becomes the source for the next pattern, e.g. "id=42;x" with "id=\\d+"
        // then "\\d+" gives "id=42" and then "42".
        if (str == null || regex.length == 0) return str;
        String res = find(str, flags, regex[0], 0);
        if (regex.length == 1) return res;
        // A null first regex makes the single-regex find return the whole input, so the chain
        // starts from str itself.
        if (res == null)
            if (regex[0] != null) return null;
            else res = str;
        for (int i = 1; i < regex.length; i++) {
            // Null regexes in the middle of the chain are skipped and the current result carries
            // on unchanged.
            if (regex[i] == null) continue;
            String temp = find(res, flags, regex[i], 0);
            if (temp == null) {
                // With all=false the last successful intermediate match is kept instead of
                // discarding the chain.
                if (all) res = null;
                break;
            }
            res = temp;
        }
        return res;
    }

    /**
     * 正则链式查找(正则的结果作为下一个正则的源)<br>
     * 若其中一个匹配不到,<br>
     * all=true时返回null, all=false时最后一次找到的结果
     *
     * @see #find(String, boolean, Pattern...)
     */
    public static String find(String str, boolean all, String... regex) {
        return find(str, all, 0, regex);
    }

    /**
     * 正则链式查找(正则的结果作为下一个正则的源)
     *
     * @see #find(String, boolean, Pattern...)
     */
    public static String find(String str, String... regex) {
        return find(str, true, 0, regex);
    }

    /**
     * 正则链式查找(正则的结果作为下一个正则的源)<br>
     * 若其中一个匹配不到,<br>
     * all=true时返回null, all=false时最后一次找到的结果
     */
    public static String find(String str, boolean all, Pattern... p) {
        // Same chaining rules as the String-regex form, with precompiled patterns and group 0 at
        // every step.
        if (str == null || p.length == 0) return str;
        String res = find(str, p[0], 0);
        if (p.length == 1) return res;
        if (res == null)
            if (p[0] != null) return null;
            else res = str;
        for (int i = 1; i < p.length; i++) {
            if (p[i] == null) continue;
            String temp = find(res, p[i], 0);
            if (temp == null) {
                if (all) res = null;
                break;
            }
            res = temp;
        }
        return res;
    }

    /**
     * 正则链式查找(正则的结果作为下一个正则的源)
     *
     * @see #find(String, boolean, Pattern...)
     */
    public static String find(String str, Pattern... p) {
        return find(str, true, p);
    }

    /**
     * 正则校验
     */
    public static boolean isMatch(String str, String regex) {
        // Uses matches(), so the whole string must fit the pattern; a null string or regex is
        // never a match, making nonMatch true for them.
        return str != null && regex != null && Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * 正则校验
     */
    public static boolean nonMatch(String str, String regex) {
        return !isMatch(str, regex);
    }

    /**
     * 正则校验或一
     */
    public static boolean isAnyMatch(String str, String regex1, String regex2) {
        if (str == null) return false;
        // A null regex counts as no match for its branch, but the other one can still succeed.
        return regex1 != null && Pattern.compile(regex1).matcher(str).matches() ||
                regex2 != null && Pattern.compile(regex2).matcher(str).matches();
    }

    /**
     * 正则校验或一
     */
    public static boolean nonAnyMatch(String s, String regex1, String regex2) {
        return !isAnyMatch(s, regex1, regex2);
    }

    /**
     * 正则校验或一
     */
    public static boolean isAnyMatch(String str, String... regex) {
        if (str == null) return false;
        // Null regexes are ignored; with no regexes at all the result is false.
        for (String r : regex)
            if (r != null && Pattern.compile(r).matcher(str).matches())
                return true;
        return false;
    }

    /**
     * 正则校验或一
     */
    public static boolean nonAnyMatch(String s, String... regex) {
        return !isAnyMatch(s, regex);
    }

    /**
     * 正则校验与
     */
    public static boolean isAllMatch(String str, String regex1, String regex2) {
        // Unlike the any-match form, one null regex makes the whole check false.
        return str != null && regex1 != null && regex2 != null &&
                Pattern.compile(regex1).matcher(str).matches() &&
                Pattern.compile(regex2).matcher(str).matches();
    }

    /**
     * 正则校验与
     */
    public static boolean nonAllMatch(String s, String regex1, String regex2) {
        return !isAllMatch(s, regex1, regex2);
    }

    /**
     * 正则校验与
     */
    public static boolean isAllMatch(String str, String... regex) {
        if (str == null) return false;
        // A null regex fails the check; an empty regex list passes for any non-null string.
        for (String r : regex)
            if (r == null || !Pattern.compile(r).matcher(str).matches())
                return false;
        return true;
    }

    /**
     * 正则校验与
     */
    public static boolean nonAllMatch(String s, String... regex) {
        return !isAllMatch(s, regex);
    }

    /**
     * 正则校验
     */
    public static boolean isMatch(String str, Pattern p) {
        return str != null && p != null && p.matcher(str).matches();
    }

    /**
     * 正则校验
     */
    public static boolean nonMatch(String str, Pattern p) {
        return !isMatch(str, p);
    }

    /**
     * 正则校验或一
     */
    public static boolean isAnyMatch(String str, Pattern p1, Pattern p2) {
        if (str == null) return false;
        return p1 != null && p1.matcher(str).matches() ||
                p2 != null && p2.matcher(str).matches();
    }

    /**
     * 正则校验或一
     */
    public static boolean nonAnyMatch(String s, Pattern p1, Pattern p2) {
        return !isAnyMatch(s, p1, p2);
    }

    /**
     * 正则校验或一
     */
    public static boolean isAnyMatch(String str, Pattern... p) {
        if (str == null) return false;
        // Same rules as the String version: null patterns are skipped and an empty array gives
        // false.
        for (Pattern regex : p)
            if (regex != null && regex.matcher(str).matches())
                return true;
        return false;
    }

    /**
     * 正则校验或一
     */
    public static boolean nonAnyMatch(String s, Pattern... p) {
        return !isAnyMatch(s, p);
    }

    /**
     * 正则校验与
     */
    public static boolean isAllMatch(String str, Pattern p1, Pattern p2) {
        return str != null && p1 != null && p2 != null &&
                p1.matcher(str).matches() &&
                p2.matcher(str).matches();
    }

    /**
     * 正则校验与
     */
    public static boolean nonAllMatch(String s, Pattern p1, Pattern p2) {
        return !isAllMatch(s, p1, p2);
    }

    /**
     * 正则校验与
     */
    public static boolean isAllMatch(String str, Pattern... regex) {
        if (str == null) return false;
        for (Pattern r : regex) {
            // A null pattern fails the check; an empty array passes for any non-null string.
            if (r == null || !r.matcher(str).matches()) return false;
        }
        return true;
    }

    /**
     * 正则校验与
     */
    public static boolean nonAllMatch(String s, Pattern... p) {
        return !isAllMatch(s, p);
    }

    /**
     * 正则替换
     */
    public static String replace(String str, Pattern p, Function<Matcher, String> func) {
        Matcher m = p.matcher(str);
        // When nothing matches, the input string itself is returned without building a copy.
        if (!m.find()) return str;
        // The probing find above moved the matcher past the first match; reset restarts from index
        // 0 so that match is also replaced.
        m.reset();
        StringBuilder sb = new StringBuilder();
        int l = 0;
        while (m.find()) {
            int start = m.start();
            // l marks where the previous match ended, so the text between matches is copied over
            // unchanged.
            if (start > l) sb.append(str, l, start);
            if (func != null) {
                String rs = func.apply(m);
                // The function's result is appended as plain text, so '$' and '\\' are not treated
                // as group references as in Matcher.replaceAll; results NullHelp.nonEmpty rejects
                // add nothing, which deletes the match.
                if (NullHelp.nonEmpty(rs)) sb.append(rs);
            }
            l = m.end();
        }
        // Copies whatever follows the last match.
        if (l < str.length())
            sb.append(str, l, str.length());
        return sb.toString();
    }

    /**
     * 正则替换
     */
    public static String replace(String str, int flags, String regex, Function<Matcher, String> func) {
        return replace(str, Pattern.compile(regex, flags), func);
    }

    /**
     * 正则替换
     */
    public static String replace(String str, String regex, Function<Matcher, String> func) {
        return replace(str, 0, regex, func);
    }

    /**
     * 正则替换
     */
    public static String replace(String str, Pattern p, String replacement) {
        // Every match is replaced with the same literal text regardless of its groups.
        return replace(str, p, m -> replacement);
    }

    /**
     * 正则替换
     */
    public static String replace(String str, int flags, String regex, String replacement) {
        return replace(str, Pattern.compile(regex, flags), replacement);
    }

    /**
     * 正则替换
     */
    public static String replace(String str, String regex, String replacement) {
        return replace(str, 0, regex, replacement);
    }

    /**
     * 去除匹配正则的值
     */
    public static String strip(String str, Pattern p) {
        // A null function makes replace drop each match and keep only the text between matches.
        return replace(str, p, (Function<Matcher, String>) null);
    }

    /**
     * 去除匹配正则的值
     */
    public static String strip(String str, int flags, String regex) {
        return strip(str, Pattern.compile(regex, flags));
    }

    /**
     * 去除匹配正则的值
     */
    public static String strip(String str, String regex) {
        return strip(str, 0, regex);
    }

    /**
     * 正则筛选
     *
     * @param str         结果
     * @param p           正则
     * @param strConsumer 未匹配
     * @param mConsumer   匹配
     */
    public static void consumer(String str, Pattern p,
                                Consumer<String> strConsumer, Consumer<Matcher> mConsumer) {
        // Splits the input into alternating gaps and matches in order, e.g. "a1b22" with \\d+
        // gives gap "a", match "1", gap "b", match "22".
        Matcher m = p.matcher(str);
        int ml = 0;
        while (m.find()) {
            int start = m.start();
            // Empty gaps, such as between adjacent matches, are never passed to strConsumer.
            if (start > ml) strConsumer.accept(str.substring(ml, start));

            // The consumer receives the live matcher, so it must read groups at once and not call
            // find or reset, or the loop position changes.
            mConsumer.accept(m);
            ml = m.end();
        }
        // Trailing text after the last match is delivered as a final gap.
        if (ml < str.length())
            strConsumer.accept(str.substring(ml));
    }

    /**
     * 正则筛选
     *
     * @param str         结果
     * @param flags       正则模式 {@link Pattern}
     * @param regex       正则
     * @param strConsumer 未匹配
     * @param mConsumer   匹配
     */
    public static void consumer(String str, int flags, String regex,
                                Consumer<String> strConsumer, Consumer<Matcher> mConsumer) {
        consumer(str, Pattern.compile(regex, flags), strConsumer, mConsumer);
    }

    /**
     * 正则筛选
     *
     * @param str         结果
     * @param regex       正则
     * @param strConsumer 未匹配
     * @param mConsumer   匹配
     */
    public static void consumer(String str, String regex,
                                Consumer<String> strConsumer, Consumer<Matcher> mConsumer) {
        consumer(str, 0, regex, strConsumer, mConsumer);
    }

    /**
     * 判断字符串是否是生日
     */
    public static boolean isBirthday(String birthdayStr) {
        try {
            // Any conversion failure, a null result, or a time not strictly before now counts as
            // not a birthday.
            LocalDateTime ldt = BeanHelp.cast(birthdayStr, LocalDateTime.class);
            if (ldt == null) return false;
            return ldt.isBefore(LocalDateTime.now());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 户口地区码
     */
    private static final Map<String, String> ID_R_C = ToMap.<String, String>get(35)
            .put("11", "北京").put("12", "天津")
            .put("13", "河北").put("14", "山西")
            .put("15", "内蒙古").put("21", "辽宁")
            .put("22", "吉林").put("23", "黑龙江")
            .put("31", "上海").put("32", "江苏")
            .put("33", "浙江").put("34", "安徽")
            .put("35", "福建").put("36", "江西")
            .put("37", "山东").put("41", "河南")
            .put("42", "湖北").put("43", "湖南")
            .put("44", "广东").put("45", "广西")
            .put("46", "海南").put("50", "重庆")
            .put("51", "四川").put("52", "贵州")
            .put("53", "云南").put("54", "西藏")
            .put("61", "陕西").put("62", "甘肃")
            .put("63", "青海").put("64", "宁夏")
            .put("65", "新疆").put("71", "台湾")
            .put("81", "香港").put("82", "澳门")
            .put("91", "国外").build();

    /**
     * 身份证权位<br>
     * 权重计算
     */
    private static final int[] ID_W = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 身份证校验码
     */
    private static final int[] ID_M = {1, 0, 10, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * 校验公民身份证号
     */
    public static boolean isIdentity(String id) {
        if (id == null) return false;
        // A 15-character number is only checked for a valid birth date, read from its six
        // characters at index 6 with "19" prefixed; region and check digit are not checked.
        if (id.length() == 15)
            return isBirthday("19" + id.substring(6, 12));
        if (id.length() != 18) return false;
        // The first two characters must be one of the region codes in ID_R_C.
        if (!ID_R_C.containsKey(id.substring(0, 2))) return false;
        int[] c_i = new int[17];
        for (int i = 0; i < c_i.length; i++)
            if ((c_i[i] = id.charAt(i) - '0') < 0 || c_i[i] > 9) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++)
            sum += c_i[i] * ID_W[i];
        char i_last = id.charAt(17);
        // sum % 11 picks the expected check value from ID_M; for example a remainder of 2 gives
        // 10, which only a final 'x' or 'X' satisfies.
        return ID_M[sum % 11] == ((i_last == 'x' || i_last == 'X') ? 10 : i_last - '0');
    }

    /**
     * 身份证号码户口所在地区
     */
    public static String getIdentityRegion(String id) {
        // Returns null for a prefix outside the table; it does not validate the rest of the
        // number.
        return ID_R_C.get(id.substring(0, 2));
    }

    /**
     * 身份证号码出生日期
     */
    public static String getIdentityBirthday(String id) {
        // For 15 characters, index 6-11 holds a two-digit year plus month and day, so "19" is
        // prefixed; for 18 characters, index 6-13 already holds the four-digit year.
        return id.length() == 15
                ? ("19" + id.substring(6, 12))
                : id.substring(6, 14);
    }

    /**
     * 身份证号码年龄
     */
    public static int getIdentityAge(String id) {
        // Counts only whole years between the birth date and today.
        return TimeHelp.between(
                TimeHelp.toLdt(getIdentityBirthday(id)).toLocalDate(),
                LocalDate.now()
        ).getYears();
    }

    /**
     * 身份证号码性别
     */
    public static Sex getIdentitySex(String id) {
        // Reads the last digit before the check digit (index 14 or 16); odd gives M and even gives
        // F, e.g. '3' gives M.
        return ((id.charAt(id.length() == 15 ? 14 : 16) - '0') & 1) == 0 ? Sex.F : Sex.M;
    }

    /**
     * 正则:银行卡luhn校验码<br>
     */
    private static final Pattern P_LUNE_CHECK = Pattern.compile("\\d{2,}");

    /**
     * luhn检验
     */
    public static boolean luneCheck(String no) {
        // Needs at least two digits, one payload digit plus the trailing check digit.
        if (no == null || !P_LUNE_CHECK.matcher(no).matches()) return false;
        // The check digit computed over all but the last digit must equal the last digit; for
        // example "79927398713" passes because the payload yields 3.
        return luneCompute(no.substring(0, no.length() - 1)) == (no.charAt(no.length() - 1) - '0');
    }

    /**
     * 正则:银行卡luhn校验码<br>
     */
    private static final Pattern P_LUNE_COMPUTE = Pattern.compile("\\d+");

    /**
     * luhn计算
     */
    public static int luneCompute(String no) {
        // The null-or-non-digit condition goes to ClientFailureMsg.requireNon with its message
        // before any digit is read.
        ClientFailureMsg.requireNon(no == null || !P_LUNE_COMPUTE.matcher(no).matches(), "号码必须为数字");
        int mod = luneSum(no) % 10;
        // Gives the digit that brings the total to a multiple of 10; in the example the payload
        // sum is 67, mod 7, so 10 - 7 = 3.
        return mod == 0 ? 0 : 10 - mod;
    }

    private static int luneSum(String no) {
        // i walks from the rightmost digit and j counts positions from the right starting at 0.
        int sum = 0, n, i = no.length() - 1, j = 0;
        for (; i > -1; i--, j++) {
            n = no.charAt(i) - '0';
            // Doubling the positions with even j is right because the check digit appended on the
            // right will shift these payload digits to odd positions of the full number.
            if ((j & 1) == 0) {
                n <<= 1;
                // A doubled digit is at most 18, so adding its tens and units digits gives its
                // digit sum, e.g. 8 becomes 16, then 1 + 6 = 7.
                n = n / 10 + n % 10;
            }
            sum += n;
        }
        return sum;
    }
}
