/*
 * Holds the broadcast permission name under the nested permission class.
 */
package com.zaldatra.sgkzTAND;

/**
 * 应用程序权限配置
 */
public final class Manifest {
    public static final class permission {
        public static final String KW_SDK_BROADCAST = "com.zaldatra.sgkzTAND.permission.KW_SDK_BROADCAST";
    }
}
