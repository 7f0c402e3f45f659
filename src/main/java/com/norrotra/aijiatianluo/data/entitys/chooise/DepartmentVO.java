package com.norrotra.aijiatianluo.data.entitys.chooise;

/**
 * <p>描述：部门实体 </p>
 */
public class DepartmentVO {

    /**
     * 流转id
     */
    public int categoryId;
    /**
     * 部门名称
     */
    public String categoryName;

    /**
     * 流转单独为了传递部门是否选中
     */
    public boolean isSelected=false;
}
