/*
 * Host callback receiving the request code and picked date for either button.
 */
package com.pelrodex.view.dialog;

import java.util.Date;

public interface DatePickerListener {
    void onNegativeDate(int i, Date date);

    void onPositiveDate(int i, Date date);
}
