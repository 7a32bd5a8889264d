/*
 * Describes one league with ids, a name, a numeric group, a tournament string and its list of
 * V5LeagueTeam members, and is Parcelable so it can travel inside V5LeagueGroups. The writer and
 * the private Parcel constructor pair up field by field in the same order. A new field has to be
 * added at the same position in both, or every later value is read into the wrong field.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class V5League implements Parcelable {
    private String id;
    private String name;
    private int leagueGroup;
    private String extId;
    private String tournament;
    private ArrayList<V5LeagueTeam> teams;

    public V5League() {

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLeagueGroup() {
        return leagueGroup;
    }

    public String getExtId() {
        return extId;
    }

    public String getTournament() {
        return tournament;
    }

    public ArrayList<V5LeagueTeam> getTeams() {
        return teams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // leagueGroup is written as an int, so the reader must use readInt at this same position,
        // not readString.
        dest.writeInt(this.leagueGroup);
        dest.writeString(this.extId);
        dest.writeString(this.tournament);
        dest.writeTypedList(this.teams);
    }

    private V5League(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.leagueGroup = in.readInt();
        this.extId = in.readString();
        this.tournament = in.readString();
        // Teams are recreated with V5LeagueTeam.CREATOR, and a null list written by writeTypedList
        // comes back as null rather than empty.
        this.teams = in.createTypedArrayList(V5LeagueTeam.CREATOR);
    }

    public static final Parcelable.Creator<V5League> CREATOR = new Parcelable.Creator<V5League>() {
        @Override
        public V5League createFromParcel(Parcel source) {
            return new V5League(source);
        }

        @Override
        public V5League[] newArray(int size) {
            return new V5League[size];
        }
    };
}
