package unnamed;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public final class PatternUtils {
    /**
     * A null list gives "". Each dot appends row*dotCount+column; for example row 1, column 2 with 3 dots
     * appends 5.
     */
    public static String toPatternString(PatternLockView patternLockView, List<PatternLockView.Dot> list) {
        if (list == null) {
            return "";
        }

        int size = list.size();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            PatternLockView.Dot dot = list.get(i);
            int point = dot.getRow() * patternLockView.getDotCount() + dot.getColumn();
            sb.append(point);
        }
        return sb.toString();
    }
}
