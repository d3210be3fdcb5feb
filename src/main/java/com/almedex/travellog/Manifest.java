/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.almedex.travellog;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.almedex.msdassignment.permission.MAPS_RECEIVE";
    }
}
