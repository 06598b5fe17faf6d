/*
 * Gathers two permission names as constants, one for push messages and one for a location service.
 */
package com.solvera.aczj;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lion.aczj.permission.JPUSH_MESSAGE";
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
