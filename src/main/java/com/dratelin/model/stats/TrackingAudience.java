/*
 * Groups the enums for a user's audience facts: ethnicity, marital status, education and gender.
 * Each enum prints its lower-case name, so HIGH_SCHOOL gives "high_school".
 */
package com.dratelin.model.stats;

import java.util.Locale;

/**
 * The categories of audience facts about a user, written in lower case in the tracking JSON.
 */
public class TrackingAudience {

    public enum Ethnicity {
        ASIAN, BLACK, HISPANIC, WHITE, OTHER;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum MaritalStatus {
        SINGLE, MARRIED, DIVORCED, WIDOWED, OTHER;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum Education {
        HIGH_SCHOOL, COLLEGE, GRADUATE, OTHER;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum Gender {
        MALE, FEMALE, OTHER;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }
}
