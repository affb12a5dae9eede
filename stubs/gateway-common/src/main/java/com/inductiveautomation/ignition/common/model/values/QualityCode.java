// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.model.values;

import java.io.Serializable;

/** A value's quality: a level (good, uncertain, bad, error) and a named condition. */
public final class QualityCode implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int GOOD = 0;
    private static final int UNCERTAIN = 1;
    private static final int BAD = 2;
    private static final int ERROR = 3;

    public static final QualityCode Good = new QualityCode(GOOD, 0, "Good");
    public static final QualityCode Uncertain = new QualityCode(UNCERTAIN, 0, "Uncertain");
    public static final QualityCode Uncertain_InitialValue = new QualityCode(UNCERTAIN, 1, "Uncertain_InitialValue");
    public static final QualityCode Bad = new QualityCode(BAD, 0, "Bad");
    public static final QualityCode Bad_NotFound = new QualityCode(BAD, 1, "Bad_NotFound");
    public static final QualityCode Bad_AccessDenied = new QualityCode(BAD, 2, "Bad_AccessDenied");
    public static final QualityCode Bad_Unauthorized = new QualityCode(BAD, 3, "Bad_Unauthorized");
    public static final QualityCode Bad_Stale = new QualityCode(BAD, 4, "Bad_Stale");
    public static final QualityCode Bad_NotConnected = new QualityCode(BAD, 5, "Bad_NotConnected");

    private final int code;
    private final String name;

    private QualityCode(int level, int condition, String name) {
        this.code = (level << 30) | condition;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public boolean is(QualityCode other) {
        return other != null && other.code == code;
    }

    public boolean isGood() {
        return (code >>> 30) == GOOD;
    }

    public boolean isUncertain() {
        return (code >>> 30) == UNCERTAIN;
    }

    public boolean isBad() {
        return (code >>> 30) == BAD;
    }

    public boolean isError() {
        return (code >>> 30) == ERROR;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QualityCode && ((QualityCode) o).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
