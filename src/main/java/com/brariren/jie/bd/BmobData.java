/*
 * Keeps one shared Controller in a static field with static getter and setter.
 */
package com.brariren.jie.bd;

public class BmobData {
    public static Controller bmobData;

    public static Controller getBmobData() {
        return bmobData;
    }

    public static void setBmobData(Controller bmobData) {
        BmobData.bmobData = bmobData;
    }
}
