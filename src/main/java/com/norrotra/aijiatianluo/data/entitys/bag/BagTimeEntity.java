/*
 * Holds one date and its list of time slots for choosing when to collect a parcel. Each slot pairs
 * a config id with a time string.
 */
package com.norrotra.aijiatianluo.data.entitys.bag;

import java.util.List;

/**
 * @ClassName: BagTimeEntity
 * @Description: 选择取件的时间
 */
public class BagTimeEntity {

    private String date;
    private List<TimesEntity> times;

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Stores the caller's list reference; times stays null until this is called.
     */
    public void setTimes(List<TimesEntity> times) {
        this.times = times;
    }

    public String getDate() {
        return date;
    }

    public List<TimesEntity> getTimes() {
        return times;
    }

    /**
     * Inner, non-static class, so creating one needs an enclosing BagTimeEntity instance.
     */
    public class TimesEntity {
        private int configId;
        private String time;

        public void setConfigId(int configId) {
            this.configId = configId;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getConfigId() {
            return configId;
        }

        public String getTime() {
            return time;
        }
    }
}
