/*
 * Checks regex helpers: finding, matching, replacing and walking matches. It also tests the preset
 * patterns, each with one accepted and one rejected sample, plus resident identity numbers, Luhn
 * check digits and birthday strings. Null input is expected to give null or false from the finders
 * and checks, while luneCompute throws PRException.
 */
package shz.core;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import shz.core.enums.Sex;

class RegexHelpTest {

    @Test
    void findMatchReplace() {
        assertEquals("12", RegexHelp.find("ab12cd34", "\\d+"));
        // The result is capture group 1 of the match, so y out of x=y.
        assertEquals("y", RegexHelp.find("k=v;x=y", 0, "x=(\\w)", 1));
        // The first pattern narrows the text to <a>12</a>, and the second pattern searches only
        // that.
        assertEquals("12", RegexHelp.find("<a>12</a>", "<a>.*</a>", "\\d+"));
        assertTrue(RegexHelp.isMatch("123", "\\d+"));
        assertTrue(RegexHelp.isAnyMatch("a1", "\\d+", "\\w+"));
        assertFalse(RegexHelp.isAllMatch("a1", "\\d+", "\\w+"));
        assertEquals("a#b#c", RegexHelp.replace("a1b22c", "\\d+", "#"));
        assertEquals("ab", RegexHelp.strip(" a b ", "\\s+"));
        List<String> seen = new ArrayList<>();
        // Text between matches and the matches themselves arrive in order: a, 1, b, 22.
        RegexHelp.consumer("a1b22", "\\d+", s -> seen.add("t" + s), m -> seen.add("m" + m.group()));
        assertEquals(Arrays.asList("ta", "m1", "tb", "m22"), seen);
        assertNull(RegexHelp.find(null, "\\d"));
        assertFalse(RegexHelp.isMatch(null, "\\d"));
        assertFalse(RegexHelp.isAnyMatch(null, "a", "b"));
    }

    @Test
    void chainedFindKeepsLastOnlyWhenNotAll() {
        // When a later pattern fails, the chained find gives null. With false as the flag, it
        // keeps the last text found, 12.
        assertNull(RegexHelp.find("a12b", "\\d+", "x"));
        assertEquals("12", RegexHelp.find("a12b", false, "\\d+", "x"));
        assertEquals("1", RegexHelp.find("a12b", null, "\\d"));
        assertEquals("a-b", RegexHelp.replace("a1b", Pattern.compile("\\d"), m -> "-"));
        // An empty replacement deletes the match; with no match, the input comes back unchanged.
        assertEquals("ab", RegexHelp.replace("a1b", Pattern.compile("\\d"), m -> ""));
        assertEquals("ab", RegexHelp.replace("ab", "\\d", "#"));
    }

    @Test
    void presetPatterns() {
        // Builds a run of 255 'a' chars by replacing NUL chars; one more char must not match.
        String a255 = new String(new char[255]).replace('\0', 'a');
        // Unsigned byte spans 0 to 255 with no leading zero, and byte spans -128 to 127.
        Object[][] cases = {
                {RegexHelp.P_CHAR, "a", "ab"}, {RegexHelp.P_BOOLEAN, "true", "yes"},
                {RegexHelp.P_UNSIGNED_BYTE, "255", "256"}, {RegexHelp.P_UNSIGNED_BYTE, "0", "01"},
                {RegexHelp.P_BYTE, "-128", "128"}, {RegexHelp.P_BYTE, "127", "-129"},
                {RegexHelp.P_UNSIGNED_DIGITAL, "12.5", "-1"}, {RegexHelp.P_DIGITAL, "-12.5", "1."},
                {RegexHelp.P_PHONE, "010-12345678", "12345"}, {RegexHelp.P_PHONE, "13812345678", "0101234567890"},
                {RegexHelp.P_CH_PHONE, "13812345678", "12812345678"}, {RegexHelp.P_EMAIL, "a.b@c.com", "a@@c.com"},
                {RegexHelp.P_IP, "192.168.1.1", "256.1.1.1"}, {RegexHelp.P_IP, "0.0.0.0", "1.2.3"},
                {RegexHelp.P_DOMAIN, "www.example.com", "-a.com"}, {RegexHelp.P_URL, "https://a.com:8080/p?q=1", "mailto:a@b.com"},
                {RegexHelp.P_HTML_TAG, "<img src=\"x\"/>", "<1>"}, {RegexHelp.P_HTML_TAG, "</DIV>", "a>"},
                {RegexHelp.P_CH_POSTAL_CODE, "100000", "10000"}, {RegexHelp.P_QQ, "12345", "01234"},
                {RegexHelp.P_NAME_CH, "张三", "Zhang"}, {RegexHelp.P_NAME_CH_MINORITY, "阿沛·阿旺晋美", "阿沛·"},
                {RegexHelp.P_NAME_EN, "John Smith", "John  Smith"}, {RegexHelp.P_LOGIN_NAME, "a_123", "1abc"},
                {RegexHelp.P_PWD, "a1!@#$", "a1 234"}, {RegexHelp.P_NO, "AB-12", "AB_12"},
                {RegexHelp.P_MIDDLE_CH, "中文", "中a"}, {RegexHelp.P_CHAR_255, a255, a255 + "a"},
        };
        for (Object[] c : cases) {
            Pattern p = (Pattern) c[0];
            assertTrue(RegexHelp.isMatch((String) c[1], p), p + " / " + c[1]);
            assertFalse(RegexHelp.isMatch((String) c[2], p), p + " / " + c[2]);
        }
        assertTrue(RegexHelp.isMatch("a.b@c.com", RegexHelp.EMAIL));
    }

    @Test
    void residentIdentity() {
        String id = "11010519491231002X";
        assertTrue(RegexHelp.isIdentity(id));
        assertFalse(RegexHelp.isIdentity("110105194912310021"));
        assertEquals("北京", RegexHelp.getIdentityRegion(id));
        assertEquals("19491231", RegexHelp.getIdentityBirthday(id));
        // The 17th char, 2, is even, so the result is F; the 1 in the same place of
        // 110105194912310011 gives M.
        assertEquals(Sex.F, RegexHelp.getIdentitySex(id));
        // The expected age is computed from today, so the test keeps holding as time passes.
        assertEquals(Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears(), RegexHelp.getIdentityAge(id));
        // The 15-digit form has a two-digit year, and 49 is expected to expand to 1949.
        assertEquals("19491231", RegexHelp.getIdentityBirthday("110105491231002"));
        assertTrue(RegexHelp.isIdentity("110105491231002"));
        assertFalse(RegexHelp.isIdentity(null));
    }

    @Test
    void identityRules() {
        // A lowercase x as the check char is accepted too.
        assertTrue(RegexHelp.isIdentity("11010519491231002x"));
        assertEquals(Sex.M, RegexHelp.getIdentitySex("110105194912310011"));
        assertTrue(RegexHelp.isIdentity("110105194912310011"));
        assertTrue(RegexHelp.isIdentity("910105194912310010"));
        // 区号不存在时即使校验码正确也不通过
        assertFalse(RegexHelp.isIdentity("990105194912310015"));
        // Month 13 makes this 15-digit number fail, and 16 digits is not a valid length.
        assertFalse(RegexHelp.isIdentity("110105491331002"));
        assertFalse(RegexHelp.isIdentity("1101051949123100"));
        // 15 位号码的性别位为末位; 前 17 位含非数字时不通过
        assertEquals(Sex.M, RegexHelp.getIdentitySex("110105491231001"));
        assertFalse(RegexHelp.isIdentity("11010519491231A026"));
        assertFalse(RegexHelp.isIdentity("11               X"));
    }

    @Test
    void luhnAndBirthday() {
        // For Luhn, 3 is the check digit of 7992739871, so the 11-digit number ending in 3 passes
        // and the one ending in 0 fails.
        assertTrue(RegexHelp.luneCheck("79927398713"));
        assertFalse(RegexHelp.luneCheck("79927398710"));
        assertEquals(3, RegexHelp.luneCompute("7992739871"));
        PRException e = assertThrows(PRException.class, () -> RegexHelp.luneCompute("12a"));
        // The message is expected to mention digits (数字).
        assertTrue(e.getMessage().contains("数字"), e.getMessage());
        assertTrue(RegexHelp.isBirthday("19491231"));
        // A birthday in the future is rejected.
        assertFalse(RegexHelp.isBirthday("29991231"));
    }

    @Test
    void luhnAndBirthdayEdges() {
        // A single digit fails the check, while luneCompute of 0 yields check digit 0.
        assertFalse(RegexHelp.luneCheck("7"));
        assertFalse(RegexHelp.luneCheck("12a"));
        assertFalse(RegexHelp.luneCheck(null));
        assertEquals(0, RegexHelp.luneCompute("0"));
        assertThrows(PRException.class, () -> RegexHelp.luneCompute(null));
        assertFalse(RegexHelp.isBirthday("19491332"));
        assertFalse(RegexHelp.isBirthday(null));
    }
}
