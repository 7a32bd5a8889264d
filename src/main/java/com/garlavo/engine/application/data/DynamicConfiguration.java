package com.garlavo.engine.application.data;

import com.garlavo.engine.application.collection.NLData;

import java.util.List;
import java.util.Map;

/**
 * A dynamic configuration contains a tree like structure with nested {@link Group}.
 * Each {@code Group} should contains several {@link Option} or nested {@code Group}.
 * Each {@code Option} contains a current value and default value.
 * <br/>
 *
 * {@link #getOptions()} should be included the public options.
 * {@link #getOptionGroups()} should be included the public option groups.
 * {@link #getDebugOptionGroups()} should be included the debug option groups.
 * {@link #getReleaseOptionGroups()} should be included the release option groups.
 *
 */
public interface DynamicConfiguration {

    /**
     * Public options form one flat group, while the other group getters return groups of groups.
     */
    Group<Option> getOptions();
    Group<Group<Option>> getOptionGroups();
    Group<Group<Option>> getDebugOptionGroups();
    Group<Group<Option>> getReleaseOptionGroups();

    List<DeviceRedirect> getDeviceRedirects();
    List<VersionRedirect> getVersionRedirects();

    /**
     * A configurable entry holding both a current value and a default value.
     */
    interface Option {
        /**
         * @return true as enabled, false as disabled
         */
        boolean isEnabled();

        NLData getValue();
        NLData getDefaultValue();
    }

    /**
     * A group maps a name to a member, either an option or a nested group.
     */
    interface Group<T> extends Map<String, T> {
    }

    interface Redirect {
        String getUrl();
    }

    interface DeviceRedirect extends Redirect {
        String getDevice();
    }

    interface VersionRedirect extends Redirect {
        String getVersion();
        String getMatch();
    }

    /**
     * Three levels of groups sit above each option.
     */
    interface Testings extends Group<Group<Group<Option>>> {
    }
}
