/*
 * PushType maps server integers to ad kinds; Parse scans every value and falls back to Null for an
 * unknown number, so Parse(7) gives Null.
 */
package com.games.gp.sdks.ad.models;

public class ShowData {
    public enum PushType {
        Null(0), AD(1), Video(2), Banner(3);

        public final int value;

        PushType(int _value) {
            value = _value;
        }

        public static PushType Parse(int _value) {
            for (PushType type : values()) {
                if (type.value == _value)
                    return type;
            }
            return Null;
        }
    }
}
