/*
 * Lazily created single holder of a BimpHeiqi, through which picked image paths are added to its
 * lists and counted.
 */
package com.norrotra.aijiatianluo.widget.picpick;

public class BimHelper {
    private static BimHelper instance = null;

    private BimpHeiqi Bimp;

    public static BimHelper getInstance() {
        if (instance == null) {
            instance = new BimHelper();
        }
        return instance;
    }

    public void add_drr(String pic) {
        getBimp().drr.add(pic);
    }

    public void add_drrl(String pic) {
        getBimp().drrl.add(pic);
    }

    public int getMax() {
        return getBimp().max;
    }

    public int getSize() {
        return getBimp().drr.size();
    }

    /**
     * Returns the same drr size as getSize.
     */
    public int getBmpSize() {
        return getBimp().drr.size();
    }

    public BimpHeiqi getBimp() {
        if (this.Bimp == null) {
            this.Bimp = new BimpHeiqi();
        }
        return Bimp;
    }

    public void setBimp(BimpHeiqi bimp) {
        Bimp = bimp;
    }

    /**
     * Drops both the held data and the singleton, so the next getInstance call starts from a new,
     * empty BimpHeiqi.
     */
    public void clearBimp() {
        if (this.Bimp != null) {
            this.Bimp = null;
        }
        instance = null;
        System.gc();
    }
}
