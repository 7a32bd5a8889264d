/*
 * Carries a scoreboard payload made of a current game date, a list of V5Scoreboard entries and one
 * more string, and can be passed between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must keep the same field order (date, list, then string), because a
 * Parcel is read back by position.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garlavo.common.parser.CommonParser;

import java.util.ArrayList;

public class V5GamesScoreboard implements Parcelable, CommonParser.IJSONObject {
    private String curGameDate;
    private ArrayList<V5Scoreboard> sb;
    private String t;

    public String getCurGameDate() {
        return curGameDate;
    }

    public ArrayList<V5Scoreboard> getSb() {
        return sb;
    }

    public String getT() {
        return t;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.curGameDate);
        dest.writeTypedList(this.sb);
        dest.writeString(this.t);
    }

    public V5GamesScoreboard() {
    }

    private V5GamesScoreboard(Parcel in) {
        this.curGameDate = in.readString();
        // The list is rebuilt through V5Scoreboard.CREATOR, so each entry is read back by
        // V5Scoreboard's own Parcel constructor in the order that class writes it.
        this.sb = in.createTypedArrayList(V5Scoreboard.CREATOR);
        this.t = in.readString();
    }

    public static final Parcelable.Creator<V5GamesScoreboard> CREATOR = new Parcelable.Creator<V5GamesScoreboard>() {
        @Override
        public V5GamesScoreboard createFromParcel(Parcel source) {
            return new V5GamesScoreboard(source);
        }

        @Override
        public V5GamesScoreboard[] newArray(int size) {
            return new V5GamesScoreboard[size];
        }
    };
}
