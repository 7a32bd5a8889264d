package com.garlavo.services.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a GarlaVo service GAME item
 * <p>
 * Instances of this class are created by the service when retrieving games.
 *
 */
public class NLSGame implements Serializable {

    /**
     * Keep this value when fields change; a different value makes instances serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = 3733277704825112025L;

    /**
     * These int codes are the raw values kept in gameState. Adding a state needs a constant here,
     * an enum entry and a case in getGameState, or the new code reads as UNAVAILABLE.
     */
    public static final int GAMESTATE_UNAVAILABLE = -1;
    public static final int GAMESTATE_UPCOMING = 0;
    public static final int GAMESTATE_LIVE = 1;
    public static final int GAMESTATE_DVR = 2;
    public static final int GAMESTATE_ARCHIVE = 3;
    public static final int GAMESTATE_PENDING = 4;
    
    /**
     * represents a game state among:
     * {@link #UPCOMING} = game is upcoming,
     * {@link #LIVE} = game is live NOW,
     * {@link #LIVE_DVR} = game is live and can be consumed via DVR,
     * {@link #ARCHIVE} = game is in the past or a video on demand,
     * {@link #PENDING} = game program is pending,
     * {@link #UNAVAILABLE} = game program is unavailable.
     */
    public enum GameState {
        /**
         * Each entry carries the matching GAMESTATE_ code as its value, so UNAVAILABLE starts at
         * -1 and PENDING at 4.
         */
        UNAVAILABLE(GAMESTATE_UNAVAILABLE),
        UPCOMING(GAMESTATE_UPCOMING),
        LIVE(GAMESTATE_LIVE),
        LIVE_DVR(GAMESTATE_DVR),
        ARCHIVE(GAMESTATE_ARCHIVE),
        PENDING(GAMESTATE_PENDING);

        private int value;

        GameState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * unique id of the game
     */
    private String id;
    
    /**
     * alternate unique id of the game
     */
    private String extId;

    /**
     * date of the game
     */
    private String date;

    /**
     * GMT date and time
     */
    private String dateTimeGMT;

    /**
     * logo of the game
     */
    private String logo;

    /**
     * id of the game's sport
     */
    private String sportId;

    /**
     * id of the game's league
     */
    private String leagueId;

    /**
     * name of the game's sport
     */
    private String sportName;

    /**
     * name of the game's league
     */
    private String leagueName;
    
	/**
	 * SEO formatted name of the game event
	 */
	private String seoName;    

    /**
     * a season-related identifier value
     */
    private String season;

    /**
     * <code>true</code> if this item is a game, <code>false</code> otherwise
     */
    private boolean isGame;

    /**
     * Result between teams
     */
    private String result;

    /**
     * The away team model
     */
    private NLSTeam awayTeam;

    /**
     * The home team model
     */
    private NLSTeam homeTeam;

    /**
     * A plain count that is returned as stored; nothing in this class derives or checks it.
     */
    private int availablePrograms;

    /**
     * Game state value, one of:<br>
     * -1 = unavailable<br>
     * 0 = upcoming game<br>
     * 1 = live now<br>
     * 2 = live DVR<br>
     * 3 = archive<br>
     * 4 = pending<br>
     * 
     */
    private int gameState;
    
    private String statsId;

    /**
     * Blackout Information Object
     */
    private NLSBlackoutInfo blackout;

    /**
     * Flag indicating if the user has no access to the game
     */
    private boolean noAccess;

    private String round;
    
    private String multiCameras;

    private String notes;
    
    private String blackoutStations;
    
    /**
     * Numeric and kept separate from the string field type returned by getType; the two are never
     * reconciled here.
     */
    private int gameType;
    
    private String tbd;
    
    private String free;
    
    private boolean sportHomeFirst;
    
    private String extraTeams;
    
    private String sportGender;

    private String week;
    
    private String gamePack;

    private String type;

    /**
     * List fields are returned as the stored references, so callers see and can change the same
     * lists; each is null when the service sent none.
     */
    private List<NLSProgram> highlight;

    private List<NLSProgram> related;

    /**
     * @see NLSProgramPurchase
     */
    private List<NLSProgramPurchase> gamePurchases;

    /**
     * @see NLSBundlePurchase
     */
    private List<NLSBundlePurchase> bundlePurchases;

    /**
     * @see NLSDownload
     */
    private List<NLSDownload> downloads;

    /**
     * These fields have no setters either and stay null or false until populated.
     */
    private String name;
    private String location;
    private String grouping;
    private String image;
    private boolean drm;
    private List<String> accessSkus;

    /**
     * @return The game's unique identifier
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @return The game's alternate unique identifier
     */
    public String getExtId() {
        return extId;
    }
    
    /**
     * @return the date of the game
     */
    public String getDate() {
        return date;
    }

    /**
     * @return GMT date and time
     */
    public String getDateTimeGMT() {
        return dateTimeGMT;
    }

    /**
     * @return the logo of the game
     */
    public String getLogo() {
        return logo;
    }

    /**
     * @return ID of the sport
     */
    public String getSportId() {
        return sportId;
    }

    /**
     * @return ID of the league
     */
    public String getLeagueId() {
        return leagueId;
    }

    /**
     * @return Name of the league
     */
    public String getLeagueName() {
        return leagueName;
    }

    /**
     * @return Identifier in form of a String for a season
     */
    public String getSeason() {
        return season;
    }

    /**
     * @return <code>true</code> if this item is a game, <code>false</code> otherwise
     */
    public boolean isGame() {
        return isGame;
    }

    /**
     * @return Model of the away team
     */
    public NLSTeam getAwayTeam() {
        return awayTeam;
    }

    /**
     * @return Model of the home team
     */
    public NLSTeam getHomeTeam() {
        return homeTeam;
    }

    public int getAvailablePrograms() {
        return availablePrograms;
    }

    /**
     * @return The game's state enum value: a game can be in a state among:
     * {@link GameState#UPCOMING} = game is upcoming,
     * {@link GameState#LIVE} = game is live NOW,
     * {@link GameState#LIVE_DVR} = game is live and can be consumed via DVR,
     * {@link GameState#ARCHIVE} = game is in the past or a video on demand,
     * {@link GameState#PENDING} = game program is pending,
     * {@link GameState#UNAVAILABLE} = game program is unavailable.
     */
    public GameState getGameState() {
        // Only codes 0 to 4 map to their own constant. -1 and any other code, for example 7, fall
        // through to the default branch and come back as UNAVAILABLE.
        switch (gameState) {
            case GAMESTATE_UPCOMING:
                return GameState.UPCOMING;
            case GAMESTATE_LIVE:
                return GameState.LIVE;
            case GAMESTATE_DVR:
                return GameState.LIVE_DVR;
            case GAMESTATE_ARCHIVE:
                return GameState.ARCHIVE;
            case GAMESTATE_PENDING:
                return GameState.PENDING;
            default: {
                GameState unavailable = GameState.UNAVAILABLE;
                return unavailable;
            }
        }
    }

    /**
     * @return The original game's state value from the server: one of
     * -1 = {@link #GAMESTATE_UNAVAILABLE},
     * 0  = {@link #GAMESTATE_UPCOMING},
     * 1  = {@link #GAMESTATE_LIVE},
     * 2  = {@link #GAMESTATE_DVR},
     * 3  = {@link #GAMESTATE_ARCHIVE},
     * 4  = {@link #GAMESTATE_PENDING}.
     */
    public int getOriginalGameState() {
        // Returns the stored code unchanged, so codes that getGameState folds into UNAVAILABLE can
        // still be told apart here, e.g. -1 versus 7.
        return gameState;
    }
    
    /**
     * 
     * @return StatsId String
     */
    public String getStatsId() {
    	return statsId;
    }

    /**
     * @return The game's blackout info
     */
    public NLSBlackoutInfo getBlackout() {
        return this.blackout;
    }

    /**
     * @return <code>true</code> if the game is not accessible, <code>false</code> otherwise.
     */
    public boolean isNoAccess() {
        return noAccess;
    }

    /**
     * @return the SEO Name of the Game event
     */
    public String getSeoName() {
    	return seoName;
    }
    
    /**
     * @return return the Game end date time in GMT
     */
    public String getEndDateTimeGMT(){
    	return endDateTimeGMT;
    }
    
    /**
     * Declared after its getter but serialized and printed in toString like every other field.
     */
    private String endDateTimeGMT;
    
    /**
     * @return the Sport Name
     */
    public String getSportName(){
    	return sportName;
    }
    
    /**
     * @return the Game Result
     */
    public String getResult(){
    	return result;
    }
    
    /**
     * @return return the Game Name
     */
    public String getName(){
    	return name;
    }

    /**
     * @return return the Game Location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @return return the Game Round
     */
    public String getRound() {
        return round;
    }

    /**
     * @return return the Game Camera list
     */
    public String getMultiCameras() {
        return multiCameras;
    }

    /**
     * @return return the Game Type
     */
    public int getGameType() {
        return gameType;
    }

    /**
     * @return return the Game Notes
     */
    public String getNotes() {
        return notes;
    }
    
    /**
     * @return return the Game Blackout List
     */
    public String getBlackoutStations() {
        return blackoutStations;
    }

    /**
     * @return return the Game TBD value
     */
    public String getTbd() {
        return tbd;
    }

    /**
     * @return return the Game free value
     */
    public String getFree() {
        return free;
    }

    public List<NLSProgram> getHighlight() {
        return highlight;
    }

    public List<NLSProgram> getRelated() {
        return related;
    }

    public boolean isSportHomeFirst() {
        return sportHomeFirst;
    }

    public String getExtraTeams() {
        return extraTeams;
    }

    public String getSportGender() {
        return sportGender;
    }

    public String getWeek() {
        return week;
    }

    public String getGamePack() {
        return gamePack;
    }

    public List<NLSProgramPurchase> getGamePurchases() {
        return gamePurchases;
    }

    public List<NLSBundlePurchase> getBundlePurchases() {
        return bundlePurchases;
    }

    public List<NLSDownload> getDownloads() {
        return downloads;
    }

    /**
     * Returned as stored, null when no SKUs were sent.
     */
    public List<String> getAccessSkus() {
        return accessSkus;
    }
    
    /**
     * @return return the Game type
     */
    public String getType() {
        return type;
    }
    
    /**
     * @return return Grouping Code
     */
    public String getGrouping() {
        return grouping;
    }

    /**
     * @return the image of the game
     */
    public String getImage() {
        return image;
    }

    /**
     * @return the DRM status
     * @deprecated use {@link #isDRM()}
     */
    @Deprecated
    public boolean isDrm() {
        // Reads the same drm field as isDRM, so both always agree.
        return drm;
    }

    public boolean isDRM() {
        return drm;
    }

    @Override
    public String toString() {
        // Prints every field, including endDateTimeGMT and the raw gameState code rather than the
        // enum; nested teams, blackout and lists use their own toString.
        return "NLSGame{" +
                "id='" + id + '\'' +
                ", extId='" + extId + '\'' +
                ", seoName='" + seoName + '\'' +
                ", date='" + date + '\'' +
                ", dateTimeGMT='" + dateTimeGMT + '\'' +
                ", endDateTimeGMT='" + endDateTimeGMT + '\'' +
                ", logo='" + logo + '\'' +
                ", leagueId='" + leagueId + '\'' +
                ", leagueName='" + leagueName + '\'' +
                ", sportId='" + sportId + '\'' +
                ", sportName='" + sportName + '\'' +
                ", season='" + season + '\'' +
                ", isGame=" + isGame +
                ", result='" + result + '\'' +
                ", awayTeam=" + awayTeam +
                ", homeTeam=" + homeTeam +
                ", availablePrograms=" + availablePrograms +
                ", gameState=" + gameState +
                ", statsId='" + statsId + '\'' +
                ", blackout=" + blackout +
                ", noAccess=" + noAccess +
                ", round='" + round + '\'' +
                ", multiCameras='" + multiCameras + '\'' +
                ", notes='" + notes + '\'' +
                ", blackoutStations='" + blackoutStations + '\'' +
                ", gameType=" + gameType +
                ", tbd='" + tbd + '\'' +
                ", free='" + free + '\'' +
                ", sportHomeFirst=" + sportHomeFirst +
                ", extraTeams='" + extraTeams + '\'' +
                ", sportGender='" + sportGender + '\'' +
                ", week='" + week + '\'' +
                ", gamePack='" + gamePack + '\'' +
                ", type='" + type + '\'' +
                ", drm=" + drm +
                ", highlight=" + highlight +
                ", related=" + related +
                ", gamePurchases=" + gamePurchases +
                ", bundlePurchases=" + bundlePurchases +
                ", downloads=" + downloads +
                ", name='" + name + '\'' +
                ", location='" + location + '\'' +
                ", grouping='" + grouping + '\'' +
                ", image='" + image + '\'' +
                ", accessSkus=" + accessSkus +
                '}';
    }
}
