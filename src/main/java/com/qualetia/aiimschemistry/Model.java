/*
 * Holds one ad-network record as plain strings with getters only. The database reader sets the
 * private fields by reflection, matching them by name, so renaming a field stops it being filled
 * and its getter then returns null.
 */
package com.qualetia.aiimschemistry;

/**
 * One child of the database node "AdNetwork": the ad ids, and whether the Google banner is used.
 * The database fills the fields named like the child's keys.
 */
public class Model {

    private String gsdkID;
    private String gbannerID;
    private String gfsID;
    private String fbbannerID;
    private String fbfsID;
    private String isGAds;

    public String getGsdkID() {
        return gsdkID;
    }

    public String getGbannerID() {
        return gbannerID;
    }

    public String getGfsID() {
        return gfsID;
    }

    public String getFbbannerID() {
        return fbbannerID;
    }

    public String getFbfsID() {
        return fbfsID;
    }

    public String getIsGAds() {
        return isGAds;
    }
}
