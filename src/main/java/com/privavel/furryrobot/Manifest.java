package com.privavel.furryrobot;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission for cloud-to-device messages, named with this package's prefix.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.privavel.furryrobot.permission.C2D_MESSAGE";
    }
}
