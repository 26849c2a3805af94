/*
 * Holds a permission name string constant in a nested permission class.
 */
package com.melnolix.swapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.animetv.permission.C2D_MESSAGE";
    }
}
