/*
 * Groups several V5League entries under an id, name and extId, forming the middle level of the
 * tree V5SportsLeague, V5LeagueGroups, V5League, V5LeagueTeam. It is marked as a
 * CommonParser.IJSONObject and can be passed as a Parcelable. Parcelling walks down this tree:
 * each level writes its list through writeTypedList and reads it back through the child type's
 * CREATOR.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garlavo.common.parser.CommonParser;

import java.util.ArrayList;

public class V5LeagueGroups implements Parcelable, CommonParser.IJSONObject {
    private String id;
    private String name;
    private String extId;
    private ArrayList<V5League> leagues;

    public V5LeagueGroups() {

    }

    public ArrayList<V5League> getLeagues() {
        return leagues;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExtId() {
        return extId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.extId);
        // Each league is written whole by V5League.writeToParcel, including its teams, so this one
        // call serializes the entire subtree below the group.
        dest.writeTypedList(this.leagues);
    }

    private V5LeagueGroups(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.extId = in.readString();
        this.leagues = in.createTypedArrayList(V5League.CREATOR);
    }

    public static final Parcelable.Creator<V5LeagueGroups> CREATOR = new Parcelable.Creator<V5LeagueGroups>() {
        @Override
        public V5LeagueGroups createFromParcel(Parcel source) {
            return new V5LeagueGroups(source);
        }

        @Override
        public V5LeagueGroups[] newArray(int size) {
            return new V5LeagueGroups[size];
        }
    };
}
