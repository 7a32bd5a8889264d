package com.garlavo.android.tracking.core.tracker;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.util.Map;

/**
 * A command/query model requested to internal modules
 */
public class JSRequest implements Comparable {
    /**
     * The type constant for requesting query action
     */
    public static final int QUERY = 0;

    /**
     * The type constant for requesting command action
     */
    public static final int COMMAND = 1;

    @IntDef({QUERY, COMMAND})
    public @interface Type {
    }

    public final int type;
    public final String action;
    public final Map<String, Object> params;
    public Map<String, String> extras;
    public final JSDispatcher.JSResultDelivery delivery;
    /**
     * Assigned by JSDispatcher.enqueue and must be set before two requests are compared.
     */
    Integer sequence;

    public static JSRequest newQuery(String action,
                                     Map<String, Object> params,
                                     JSDispatcher.JSResultDelivery delivery) {
        return new JSRequest(QUERY, action, params, delivery);
    }

    public static JSRequest newCommand(String action,
                                       Map<String, Object> params,
                                       JSDispatcher.JSResultDelivery delivery) {
        return new JSRequest(COMMAND, action, params, delivery);
    }


    protected JSRequest(@Type int type,
                        String action,
                        Map<String, Object> params,
                        JSDispatcher.JSResultDelivery delivery) {
        this.type = type;
        this.action = action;
        this.params = params;
        this.delivery = delivery;
    }

    /**
     * Check current request is a mutation request like {@link JSRequest#COMMAND} or not
     *
     * @return {@code true} if the request type is {@link JSRequest#COMMAND}, otherwise return {@code false}
     */
    public boolean isMutation() {
        return type == COMMAND;
    }

    /**
     * This class may be used in multithreaded situation. So we use {@link Comparable} to prioritize the tasks.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        return comparePriority((JSRequest) another);
    }

    /**
     * Compare the {@code this} priority with the {@code target}
     *
     * @param target the target request
     * @return the priority result.
     * @see Comparable#compareTo(Object)
     */
    public int comparePriority(@NonNull JSRequest target) {
        // A higher priority sorts first. Equal priorities fall back to the lower sequence. For
        // example, priorities 2 and 0 give 0 - 2 = -2, so the priority-2 request is taken first.
        return getPriority() == target.getPriority() ?
                this.sequence - target.sequence
                : target.getPriority() - getPriority();
    }

    /**
     * Get the priority.
     * <p>
     * Default is 0, subclass should override the method to
     * modify the extended attributes' priority.
     *
     * @return the priority
     * @see Comparable#compareTo(Object)
     */
    protected int getPriority() {
        // Subclasses return a larger value to run ahead of default requests.
        return 0;
    }
}
