/*
 * Holds a global flag as a string, changeable at runtime since it is not final.
 */
package com.velnemex.rtgapp.utilities;

public class Constant {
    public static String IS_PLAYING = "0";
}
