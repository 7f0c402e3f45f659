/*
 * Four public string fields, the port among them kept as text; unset fields are null.
 */
package com.norrotra.aijiatianluo.data.entitys.video;

public class MonitorInitVO {
    public String adminAccount;
    public String adminPassword;
    public String ipAddress;
    public String port;
}
