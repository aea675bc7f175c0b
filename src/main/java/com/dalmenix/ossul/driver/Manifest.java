/*
 * Keeps the C2D_MESSAGE permission name as one string constant for code.
 */
package com.dalmenix.ossul.driver;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalmenix.ossul.driver.permission.C2D_MESSAGE";
    }
}
