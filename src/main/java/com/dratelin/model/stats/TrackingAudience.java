package com.dratelin.model.stats;

import java.util.Locale;

/**
 * Audience facts about the user that the app may tell the tracking backend.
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

    private Ethnicity ethnicity;
    private MaritalStatus maritalStatus;
    private Education education;
    private Gender gender;
}
