/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.alnolia.ludolive;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String C2D_MESSAGE=
                "com.alnolia.ludolive.permission.C2D_MESSAGE";
    }
}
