/*
 * Holds one permission-name constant assembled from fixed parts and the package id.
 */
package com.jalrera.p2b;

public final class AppPermissions {
    public static final class GetuiPermission {
        public static final String getuiPermission = "getui" + ".permission" + ".GetuiService" + "." + "GetuiService" + "." + "com.jalrera.p2b";
    }
}
