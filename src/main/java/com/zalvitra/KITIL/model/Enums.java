/*
 * Groups two enums, Priority and MessageType. The private constructor gives each constant a
 * display string and an integer code. Priority codes run from 0 for Unknown to 5 for VeryHigh, and
 * MessageType codes run from 0 for Unknown to 6 for Danger.
 */
package com.zalvitra.KITIL.model;

public class Enums {
    public enum Priority {

        Unknown("Unknown", 0),
        VeryLow("VeryLow", 1),
        Low("Low", 2),
        Medium("Medium", 3),
        High("High", 4),
        /**
         * The comma before the semicolon is legal Java and adds no constant.
         */
        VeryHigh("VeryHigh", 5),;

        private String stringValue;
        private int intValue;

        private Priority(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }
    }

    public enum MessageType {

        Unknown("Unknown", 0),
        Information("Information", 1),
        Warning("Warning", 2),
        Error("Error", 3),
        Exception("Exception", 4),
        Success("Success", 5),
        Danger("Danger", 6);

        private String stringValue;
        private int intValue;

        private MessageType(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }
    }
}
