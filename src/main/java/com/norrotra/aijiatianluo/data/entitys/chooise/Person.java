/*
 * Holds one person for person selection: id, name, job title, on-job status (0 on, 1 off per its
 * comment), and two view flags that start false.
 */
package com.norrotra.aijiatianluo.data.entitys.chooise;

/**
 * <p>描述：人员实体 </p>
 */
public class Person {

    public int id;
    public String name;
    /**
     * 部门职位名称
     */
    public String jobTitleName;
    /**
     * 相当于id
     */
    public String avatarUrl;
    /**
     * 是否在岗0在岗1离岗
     */
    public int isOnJob;
    /**
     * 是否显示ABCDEF字母标注
     */
    public boolean isTitle = false;

    /**
     * 为了人员选择 单独加了种类
     */
    public boolean isSelected=false;

}
