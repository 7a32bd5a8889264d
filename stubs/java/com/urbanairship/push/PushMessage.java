/*
 * Stand-in for the push SDK (com.urbanairship, not served in any version): only the members the app
 * calls, written from its callers.
 */
package com.urbanairship.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.urbanairship.actions.ActionValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A received push: its extras, among them the alert text, the title and the actions (a JSON
 * object of action name to value, e.g. {"^d": "nlfeitv://video/1"}).
 */
public class PushMessage implements Parcelable {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.push.TITLE";
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = new Bundle(pushBundle);
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return pushBundle.getString(EXTRA_TITLE);
    }

    /**
     * A copy of the push's extras.
     */
    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }

    public Map<String, ActionValue> getActions() {
        final Map<String, ActionValue> actions = new HashMap<>();
        final String json = pushBundle.getString(EXTRA_ACTIONS);
        if (json == null) {
            return actions;
        }
        try {
            final JSONObject object = new JSONObject(json);
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                final String name = it.next();
                actions.put(name, new ActionValue(object.get(name)));
            }
        } catch (JSONException e) {
            // malformed actions: the message has none
        }
        return actions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(pushBundle);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source.readBundle(PushMessage.class.getClassLoader()));
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public String toString() {
        return "PushMessage{" + pushBundle + '}';
    }
}
