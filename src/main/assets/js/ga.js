/*
 * Google Analytics tracking script, required by the tracking library's JSDispatcher (Rhino,
 * CommonJS). A page start becomes a screen view (screenName), any other call an event
 * (category, action, label, value) that NLGATracker sends to GA. An unknown call answers
 * EVENTUNDEFINED, which the tracker drops.
 */
exports.settings = {
    VOD_MILESTONES: "25,50,75,95",
    LIVE_DURATION: "0+,60",
    VOD_DURATION: "0+,60",
    TIME_INTERVAL: "REAL_WATCHED_TIME",
    OVER_SEEK_MILESTONE: "false"
};

function text(value) {
    return value === null || value === undefined ? "" : String(value);
}

function undefinedEvent(message) {
    return {errorCode: "EVENTUNDEFINED", errorMsg: message};
}

exports.track = function (params) {
    var type = params._trackType;
    if (type === "PAGE") {
        if (params._trackAction !== "START") {
            return undefinedEvent("page " + params._trackAction);
        }
        // "Home" or, with a category, "Home/Featured"
        var screenName = text(params.pageName);
        if (params._trackCategory) {
            screenName += "/" + params._trackCategory;
        }
        return {screenName: screenName};
    }
    if (type === "EVENT") {
        return {
            category: text(params._trackCategory),
            action: text(params._trackAction),
            label: text(params.pageName),
            value: "0"
        };
    }
    return undefinedEvent("track type " + type);
};

exports.trackMedia = function (params) {
    if (!params._mediaAction) {
        return undefinedEvent("no media action");
    }
    return {
        category: "VIDEO",
        action: text(params._mediaAction),
        label: text(params.name || params.id),
        value: text(params._pctValue || "0")
    };
};
