/*
 * Top of the league tree. It holds the list of V5LeagueGroups and parcels it as one typed list,
 * with each group writing its own leagues and teams in turn.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garlavo.common.parser.CommonParser;

import java.util.List;

public class V5SportsLeague implements Parcelable, CommonParser.IJSONObject {
    private List<V5LeagueGroups> leagueGroups;

    public V5SportsLeague() {

    }

    public List<V5LeagueGroups> getLeagueGroups() {
        return leagueGroups;
    }

    /**
     * The setter stores the list reference it is given, so later changes to that list are seen
     * through getLeagueGroups.
     */
    public void setLeagueGroups(List<V5LeagueGroups> leagueGroups) {
        this.leagueGroups = leagueGroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.leagueGroups);
    }

    /**
     * Protected rather than private, so a subclass can also restore the group list from a Parcel.
     */
    protected V5SportsLeague(Parcel in) {
        this.leagueGroups = in.createTypedArrayList(V5LeagueGroups.CREATOR);
    }

    public static final Creator<V5SportsLeague> CREATOR = new Creator<V5SportsLeague>() {
        @Override
        public V5SportsLeague createFromParcel(Parcel source) {
            return new V5SportsLeague(source);
        }

        @Override
        public V5SportsLeague[] newArray(int size) {
            return new V5SportsLeague[size];
        }
    };
}
