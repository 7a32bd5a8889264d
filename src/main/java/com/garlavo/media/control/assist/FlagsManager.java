/*
 * Hands out single-bit int flags under names and matches flag words against tag expressions.
 * FlagsPair turns a TagsParser.TagsValue's included and excluded tag names into a mask and an
 * expected value, then tests flags against them.
 */
package com.garlavo.media.control.assist;

import java.util.HashMap;

public final class FlagsManager {

    private final HashMap<String, Integer> flagsByName = new HashMap<String, Integer>();
    private int lastFlag;

    public int nextFlag() {
        // Doubles the previous flag, starting at 1, so calls give 1, 2, 4 and so on. After the
        // sign bit the next call gives 0, and the call after that restarts at 1.
        return this.lastFlag = (this.lastFlag != 0) ? this.lastFlag << 1 : 1;
    }

    public int register(final String name) {
        final int flag = this.nextFlag();
        // A name that is already present throws IllegalStateException.
        if (this.flagsByName.put(name, flag) != null) {
            throw new IllegalStateException("Flag - " + name + " exists.");
        }
        return flag;
    }

    public int getFlag(final String name) {
        final Integer flag = this.flagsByName.get(name);
        // Unknown names map to 0, so they add nothing to a mask.
        return (flag != null) ? flag : 0;
    }

    public static class FlagsPair {

        public final boolean negated;
        public final int mask;
        public final int expected;

        public FlagsPair(final FlagsManager flagsManager, final TagsParser.TagsValue tagValue) {
            final int isFlags = collectFlags(flagsManager, tagValue.included, true);
            final int notFlags = collectFlags(flagsManager, tagValue.excluded, false);
            final int mask = isFlags | notFlags;
            // With no known tags the mask is 0, and an expected value of -1 can never equal flags
            // & 0, so matches then returns negated.
            final int expected = (mask == 0) ? -1 : isFlags;
            this.negated = tagValue.negated;
            this.mask = mask;
            this.expected = expected;
        }

        private static int collectFlags(final FlagsManager flagsManager, final String[] tags,
                final boolean affirmative) {
            int flags = 0;
            if (tags != null) {
                for (final String name : tags) {
                    if (name != null) {
                        // Negated tags carry a leading marker character.
                        flags |= flagsManager.getFlag(affirmative ? name : name.substring(1));
                    }
                }
            }
            return flags;
        }

        public boolean matches(final int flags) {
            // Evaluates as ((flags & mask) == expected) != negated. For example, included a=1 and
            // b=2 plus an excluded tag for c=4 give mask 7 and expected 3. Flags 3 then match,
            // flags 7 do not, and negated inverts both results.
            return (flags & this.mask) == this.expected != this.negated;
        }

        public boolean intersects(final int flags) {
            return (flags & this.mask) != 0x0;
        }

    }

}
