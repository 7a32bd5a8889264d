/*
 * Describes one team of a league with ids, names, a code, an active flag, a stats id and the id of
 * its league. It is Parcelable so lists of teams can be written inside V5League. Fields are
 * written and read in one fixed order, and the boolean travels as a single byte.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class V5LeagueTeam implements Parcelable{
    private String id;
    private String extId;
    private String shortName;
    private String name;
    private String code;
    private boolean active;
    private String statsId;
    private String leagueId;

    public String getId() {
        return id;
    }

    public String getExtId() {
        return extId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getName() {
        return name;
    }


    public String getCode() {
        return code;
    }

    public boolean isActive() {
        return active;
    }

    public String getStatsId() {
        return statsId;
    }

    public String getLeagueId() {
        return leagueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.extId);
        dest.writeString(this.shortName);
        dest.writeString(this.name);
        dest.writeString(this.code);
        // Stores true as 1 and false as 0.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.statsId);
        dest.writeString(this.leagueId);
    }

    public V5LeagueTeam() {
    }

    private V5LeagueTeam(Parcel in) {
        this.id = in.readString();
        this.extId = in.readString();
        this.shortName = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        // Any non-zero byte reads as true, so only the 0 written for false restores false.
        this.active = in.readByte() != 0;
        this.statsId = in.readString();
        this.leagueId = in.readString();
    }

    public static final Parcelable.Creator<V5LeagueTeam> CREATOR = new Parcelable.Creator<V5LeagueTeam>() {
        @Override
        public V5LeagueTeam createFromParcel(Parcel source) {
            return new V5LeagueTeam(source);
        }

        @Override
        public V5LeagueTeam[] newArray(int size) {
            return new V5LeagueTeam[size];
        }
    };
}
