/*
 * Read-only value and text pair for one report type, both strings.
 */
package com.norrotra.aijiatianluo.data.entitys.report;

/**
 * 上报类型 {value, text}
 */
public class ReportTypeEntity {

    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

}
