package com.tencent.mtt.game.base.utils;

import com.tencent.mtt.game.export.stat.GamePlayerStatistics;

/** Reports a user action code (e.g. "ASCD02", hover button clicked) to the statistics. */
public class StatReporter {

    public static void report(String code) {
        GamePlayerStatistics.getInstance().statEvent(100, 0, -1, 0, code);
    }
}
