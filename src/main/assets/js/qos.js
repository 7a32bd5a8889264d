/*
 * QoS tracking script, required by the tracking library's JSDispatcher (Rhino, CommonJS).
 * track(params) maps an app, page or event call, trackMedia(params) a player report, to the
 * form fields that NLQoSTracker posts to the QoS server. An unknown call answers EVENTUNDEFINED,
 * which the tracker drops.
 */
exports.settings = {
    VOD_MILESTONES: "25,50,75,95",
    LIVE_DURATION: "0+,60",
    VOD_DURATION: "0+,60",
    TIME_INTERVAL: "REAL_WATCHED_TIME",
    OVER_SEEK_MILESTONE: "false"
};

var TRACK_TYPES = {APP: true, PAGE: true, EVENT: true, VIDEO: true};

// Every value as text; empty values and the library's own flags are left out.
function fields(params) {
    var out = {};
    for (var key in params) {
        var value = params[key];
        if (value !== null && value !== undefined && key !== "ignorePage") {
            out[key] = String(value);
        }
    }
    return out;
}

function undefinedEvent(message) {
    return {errorCode: "EVENTUNDEFINED", errorMsg: message};
}

exports.track = function (params) {
    if (!TRACK_TYPES[params._trackType]) {
        return undefinedEvent("track type " + params._trackType);
    }
    return fields(params);
};

exports.trackMedia = function (params) {
    if (!params._mediaAction) {
        return undefinedEvent("no media action");
    }
    return fields(params);
};
