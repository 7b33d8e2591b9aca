package com.pelrodex.view.level;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelrodex.view.R;

/**
 * Grades a lineup's strength score as S, A, B or C (getLevel) and shows a grade's badge
 * (setLevelImage).
 */
public class LevelImageHelper {

    public static String getLevel(long score) {
        if (score >= 100) return "S";
        if (score >= 70) return "A";
        if (score >= 40) return "B";
        return "C";
    }

    /** An unknown or empty grade hides the badge. */
    public static void setLevelImage(String level, ImageView view) {
        if (view == null) return;
        int res = 0;
        if (!TextUtils.isEmpty(level)) {
            switch (level.toUpperCase()) {
                case "S":
                    res = R.drawable.level_s_ic;
                    break;
                case "A":
                    res = R.drawable.level_a_ic;
                    break;
                case "B":
                    res = R.drawable.level_b_ic;
                    break;
                case "C":
                    res = R.drawable.level_c_ic;
                    break;
                default:
                    break;
            }
        }
        if (res == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(res);
            view.setVisibility(View.VISIBLE);
        }
    }
}
