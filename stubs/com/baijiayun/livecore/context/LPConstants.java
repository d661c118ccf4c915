/*
 * Plain stand-in for the live SDK's constants (not served by any registry): the user types a
 * room knows.
 */
package com.baijiayun.livecore.context;

public class LPConstants {
    public enum LPUserType {
        Student, Teacher, Assistant
    }
}
