/*
 * Shows a date picker inside the base dialog and reports the picked date to a listener. The nested
 * builder writes title, button labels, date millis and a time zone ID into the arguments bundle.
 * configureDialog reads them back to set up buttons and seed a Calendar in that zone, and
 * onActivityCreated picks the request code. Each button click rebuilds a Date from the picker's
 * year, month and day on that same Calendar, so the time of day of the starting date is kept. It
 * then hands the Date and request code to the target fragment or, with no target, the activity,
 * and dismisses.
 */
package com.pelrodex.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.view.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatePickerDialogFragment extends BaseDialogFragment {
    DatePicker datePicker;
    private int requestCode;
    Calendar calendar;

    protected String getTitle() {
        return getArguments().getString("title");
    }

    protected String getPositiveButton() {
        return getArguments().getString("positive_button");
    }

    protected String getNegativeButton() {
        return getArguments().getString("negative_button");
    }

    /**
     * The listener is looked up on every click rather than stored. With a target fragment set,
     * only that fragment is checked, even if the activity also implements the interface; otherwise
     * the activity is used. Null means the button only dismisses.
     */
    protected DatePickerListener getListener() {
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof DatePickerListener) {
                return (DatePickerListener) fragment;
            }
        } else {
            if (getActivity() instanceof DatePickerListener) {
                return (DatePickerListener) getActivity();
            }
        }
        return null;
    }

    @Override
    protected BaseDialogFragment.DialogContentBuilder configureDialog(BaseDialogFragment.DialogContentBuilder builder) {
        String title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        String posButton = getPositiveButton();
        if (!TextUtils.isEmpty(posButton)) {
            builder.setPositiveButton(posButton, new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    DatePickerListener listener = getListener();
                    if (listener != null) {
                        // Focus is cleared before reading, so an edit still pending in the
                        // picker's own fields is not left out of the date.
                        datePicker.clearFocus();
                        listener.onPositiveDate(requestCode, getSelectedDate());
                    }
                    dismiss();
                }
            });
        }
        String negButton = getNegativeButton();
        if (!TextUtils.isEmpty(negButton)) {
            builder.setNegativeButton(negButton, new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    DatePickerListener listener = getListener();
                    if (listener != null) {
                        listener.onNegativeDate(requestCode, getSelectedDate());
                    }
                    dismiss();
                }
            });
        }
        // The picker and the Calendar below are kept in fields because getSelectedDate reads both
        // later on each click.
        datePicker = (DatePicker) LayoutInflater.from(getActivity()).inflate(R.layout.sdl_datepicker, null);
        builder.setView(datePicker);
        // buildArguments always stores a zone ID, either the builder's zone or the device default,
        // so the Calendar fields are computed in that zone.
        calendar = Calendar.getInstance(TimeZone.getTimeZone(getArguments().getString("zone")));
        // A missing date falls back to now, and only year, month and day reach the picker. For
        // example, a date of March 5 at 14:30 shows March 5, while the Calendar still holds 14:30.
        calendar.setTimeInMillis(getArguments().getLong("date", System.currentTimeMillis()));
        this.datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return builder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a target fragment, its request code wins; otherwise the "request_code" argument is
        // used, defaulting to 0. With no arguments at all, the field stays 0.
        if (getTargetFragment() == null) {
            android.os.Bundle arguments = getArguments();
            if (arguments == null) {
                return;
            }
            requestCode = arguments.getInt("request_code", 0);
        } else {
            requestCode = getTargetRequestCode();
        }
    }

    public static DatePickerBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new DatePickerBuilder(context, fragmentManager, DatePickerDialogFragment.class);
    }

    public static class DatePickerBuilder extends DialogBuilder {
        private String title;
        private String positiveButton;
        private String negativeButton;
        private boolean use24Hour;
        /**
         * Defaults to the moment the builder was created if setDate is never called.
         */
        Date date = new Date();
        /**
         * When null, buildArguments falls back to the device's default zone ID.
         */
        String zone = null;


        protected DatePickerBuilder(Context context, FragmentManager fragmentManager, Class<?> cls) {
            super(context, fragmentManager, cls);
        }

        protected DatePickerBuilder self() {
            return this;
        }

        public DatePickerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DatePickerBuilder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public DatePickerBuilder setNegativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public DatePickerBuilder setDate(Date date) {
            this.date = date;
            return this;
        }

        @Override
        protected DialogBuilder asBaseBuilder() {
            return self();
        }

        @Override
        protected Bundle buildArguments() {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("positive_button", positiveButton);
            args.putString("negative_button", negativeButton);
            args.putLong("date", date.getTime());
            args.putBoolean("24h", use24Hour);
            args.putString("zone", zone != null ? zone : TimeZone.getDefault().getID());
            return args;
        }
    }

    /**
     * Only year, month and day on the shared Calendar are overwritten, so hour, minute, second and
     * millis from the initial date survive, and each call returns a new Date. It must run after
     * configureDialog has created the picker and Calendar.
     */
    public Date getSelectedDate() {
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTime();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvTitle = (TextView) view.findViewById(R.id.sdl_title);
        tvTitle.setTextColor(getResources().getColor(R.color.t_4));
        View dialogLayout = view.findViewById(R.id.sdl_dialog_root_layout);
        dialogLayout.setBackgroundColor(getResources().getColor(R.color.sdl_datepicker_bg));
        Button button = (Button) view.findViewById(R.id.sdl_button_positive);
        ThemeUtils.apply(R.attr.t_7, button);

        button = (Button) view.findViewById(R.id.sdl_button_negative);
        ThemeUtils.apply(R.attr.t_7, button);

    }
}
