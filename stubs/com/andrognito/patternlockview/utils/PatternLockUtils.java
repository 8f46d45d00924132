package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in for the pattern lock library's helpers: a pattern as the dots' indexes
 * (row * 3 + column), one digit each, in the order they were picked.
 */
public class PatternLockUtils {
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder digits = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) digits.append(dot.row * 3 + dot.column);
        return digits.toString();
    }
}
