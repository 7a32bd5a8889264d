/*
 * Models one guide entry parsed from JSON. setSu turns the su timestamp into startDate and into an
 * endDate d minutes later. isLiveNow checks a given instant against that window.
 */
package com.garlavo.feitv.bean;

import android.text.TextUtils;

import com.garlavo.common.parser.CommonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChannelEPGItem implements CommonParser.IJSONObject
{
    private String sl;
    private String su;
    private int d;
    private String e;
    private String t;
    private String ed;
    private String img;
    private String spid;
    /**
     * Both dates are set only by setSu, and they stay null until a parse succeeds.
     */
    private Date   startDate;
    private Date   endDate;

    public String getSl()
    {
        return sl;
    }

    public String getSu()
    {
        return su;
    }

    public int getD() {
        return d;
    }

    public String getE()
    {
        return e;
    }

    public String getEd() {
        return ed;
    }

    public String getT()
    {
        return t;
    }

    public String getProgId()
    {
        return spid;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    /**
     * endDate uses d as it stands when this method runs, so setD has to be called first for the
     * end to include the duration. isLiveNow, by contrast, reads d at call time.
     */
    public void setSu(String su) {
        this.su = su;

        // Parses a UTC timestamp with milliseconds and a literal T separator. On a ParseException
        // the stack trace is printed and both dates keep their previous values.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            startDate = format.parse(su);

            // end date is the start date plus the duration d, given in minutes
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTime(startDate);
            calendar.add(Calendar.SECOND, d * 60);
            endDate = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getImg() {
        return img;
    }

    public void setD(int d) {
        this.d = d;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setProgId(String spid) {
        this.spid = spid;
    }

    public boolean hasProgId()
    {
        return !TextUtils.isEmpty(spid);
    }

    /**
     * The window includes its start and excludes its end: with d = 90, a delta from 0 up to
     * 5,399,999 ms is live and 5,400,000 is not. A null startDate, or an instant before the start,
     * gives false.
     */
    public boolean isLiveNow(Date now)
    {
        if (startDate == null)
            return false;
        long startMill = startDate.getTime();
        long nowMill = now.getTime();
        long delta = nowMill - startMill;
        if (delta < 0)
            return false;

        long lengthMill = d * 60 * 1000;
        return delta < lengthMill;
    }


    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
