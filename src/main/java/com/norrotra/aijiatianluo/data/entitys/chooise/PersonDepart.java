/*
 * Pairs a department's id and name with the Person entries listed under it.
 */
package com.norrotra.aijiatianluo.data.entitys.chooise;

import java.util.List;

/**
 * <p>描述：部门人员  </p>
 */
public class PersonDepart {

    public int categoryId;
    public String categoryName;
    public List<Person> user;
}
