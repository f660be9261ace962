/*
 * A one-line date row: a title label, the chosen date as text, and a button labelled 设置. The date
 * starts as today and changes only through setDate. The button has no click listener until
 * setTitleAndListener supplies one. The stored month follows Calendar, with 0 for the first month,
 * and every text form adds 1 to it.
 */
package meldalix.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import qualemex.viewActivity.R;

import java.util.Calendar;

public class DateOperateView extends LinearLayout {
    /**
     * month is 0-based like Calendar.MONTH; day is the day of the month.
     */
    private int year, month, day;

    private TextView titleView;
    private TextView dateView;
    private Button settingButton;

    public DateOperateView(Context context) {
        super(context);
        initViews(context);
    }

    public DateOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);

        titleView = new TextView(context);
        addView(titleView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        dateView = new TextView(context);
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        updateDateText();
        addView(dateView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        settingButton = new Button(context);
        settingButton.setText("设置");
        settingButton.setTextColor(Color.WHITE);
        settingButton.setBackgroundResource(R.drawable.mybutton_drawable);
        addView(settingButton, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    private void updateDateText() {
        StringBuilder sb = new StringBuilder();
        sb.append(" ").append(year).append("-");
        // Pads month and day to two digits and puts a space at each end; month 2 and day 5 show as
        // -03-05.
        if (month + 1 > 9) {
            sb.append((month + 1)).append("-");
        } else {
            sb.append("0" + (month + 1)).append("-");
        }
        if (day > 9) {
            sb.append(day).append(" ");
        } else {
            sb.append("0" + day).append(" ");
        }

        dateView.setText(sb);
    }

    /**
     * 获取所设日期(yyyyMMdd)
     */
    public final String getDateString() {
        // Same two-digit padding with no separators: month 10 and day 7 give the year followed by
        // 1107.
        StringBuffer sb = new StringBuffer();

        sb.append(year);

        if (month + 1 < 10) {
            sb.append("0" + (month + 1));
        } else {
            sb.append((month + 1));
        }

        if (day < 10) {
            sb.append("0" + day);
        } else {
            sb.append(day);
        }

        return sb.toString();
    }

    public final String getSlashDate() {
        StringBuffer sb = new StringBuffer();

        // Slash form: month 0 and day 12 give the year followed by /01/12.
        sb.append(year + "/");
        if (month + 1 < 10) {
            sb.append("0" + (month + 1));
        } else {
            sb.append((month + 1));
        }

        if (day < 10) {
            sb.append("/0" + day);
        } else {
            sb.append("/" + day);
        }

        return sb.toString();
    }

    public final int getYear() {
        return year;
    }

    public final int getMonth() {
        return month;
    }

    public final int getDay() {
        return day;
    }

    /**
     * month must be 0-based to match the text, which adds 1; all three values are stored as given,
     * with no range checks.
     */
    public final void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;

        updateDateText();
    }

    /**
     * Sets the label text and the button's click listener, replacing any earlier listener.
     */
    public final void setTitleAndListener(String title, OnClickListener listener) {
        titleView.setText(title);
        settingButton.setOnClickListener(listener);
    }
}
