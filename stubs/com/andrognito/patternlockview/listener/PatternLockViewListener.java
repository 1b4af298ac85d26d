package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Part of the replacement for the pattern-lock library, which no registry serves: told of each
 * pattern the user completes.
 */
public interface PatternLockViewListener {
    void onComplete(List<PatternLockView.Dot> pattern);
}
