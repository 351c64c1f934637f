/*
 * Exposes one permission name as a constant inside a nested permission class.
 */
package com.velrovik;

//应用内推送消息与广播的权限
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.recyclecenter.permission.JPUSH_MESSAGE";
    }
}
