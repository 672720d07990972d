/*
 * Builds a regex from a '*' pattern by quoting each literal run with Pattern.quote and joining the
 * runs with .*. For example, a.*b gives the quoted a. then .* then the quoted b, so the dot stays
 * literal.
 */
package com.lanretro.starmobile.engine.definitions;

import java.util.regex.Pattern;

/**
 * Turns a name pattern of the definitions into a regular expression. A pattern is a name with one
 * or more '*', each standing for any run of characters; every other character is literal.
 */
public final class NameNormalizer {

    private NameNormalizer() {
    }

    /**
     * @return a regular expression matching the whole name, or null if the value is not a pattern.
     */
    public static String normalize(String value) {
        // A null value throws NullPointerException here, and a value with no star gives null.
        if (value.indexOf('*') < 0) {
            return null;
        }
        StringBuilder regex = new StringBuilder();
        int start = 0;
        for (int star = value.indexOf('*'); star >= 0; star = value.indexOf('*', start)) {
            regex.append(Pattern.quote(value.substring(start, star))).append(".*");
            start = star + 1;
        }
        return regex.append(Pattern.quote(value.substring(start))).toString();
    }
}
