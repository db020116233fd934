/*
 * Lets the user pick a date and loads the matching bundled page into the host activity's WebView.
 * onCreateDialog builds a DatePickerDialog that opens at today and is limited to a fixed date
 * range. The fragment is also the date listener, so onDateSet gets the choice, builds a
 * "day-month" page name, loads that page and may show a notice through createDialog before
 * closing.
 */
package com.galravan.ipray;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SelectGospelDialog extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    /**
     * Asset folder for the daily pages; a page name and ".html" are appended.
     */
    String file = "file:///android_asset/ipray/";
    String localDate;
    Context context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        context = getActivity();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(context, this, year, month, day);
        // With Locale.ENGLISH the fixed range strings parse the same on any device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        try {
            // The picker cannot scroll outside these two dates. If parsing fails, the trace is
            // printed and the picker has no limit set.
            datePickerDialog.getDatePicker().setMinDate(sdf.parse("29/11/2018").getTime());
            datePickerDialog.getDatePicker().setMaxDate(sdf.parse("31/12/2019").getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datePickerDialog;
    }

    /**
     * month is zero-based. 5 March gives month 2 and the page "5-3.html". The year does not appear
     * in the page name.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user

        WebView mWebView = getActivity().findViewById(R.id.webView);

        // The month passed into this function is zero-based, so add 1 for the page name
        localDate = day + "-" + (month + 1);

        String url = file + localDate + ".html";
        mWebView.loadUrl(url);

        Calendar c = Calendar.getInstance();
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        int currentMonth = c.get(Calendar.MONTH) + 1;
        // Same "day-month" form as MainActivity uses for today's page.
        String dateToday = currentDay + "-" + currentMonth;

        if (day < 29 && month < 11 && year < 2018) {

            mWebView.loadUrl(file + dateToday + ".html");
            createDialog();
        }
        if (day > 31 && month > 12 && year > 2019) {

            mWebView.loadUrl(file + dateToday + ".html");
            createDialog();
        }
        // Closes the picker fragment once the choice has been handled.
        dismiss();
    }

    /**
     * Shows a notice that no commentary exists for the chosen date, with an OK button.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("There is no commentary available for the selected date")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SelectGospelDialog.this.getDialog().dismiss();
                    }
                });

        // Create the AlertDialog object and show it
        builder.create();
        builder.show();
    }
}
