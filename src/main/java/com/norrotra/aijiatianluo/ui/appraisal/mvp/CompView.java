/*
 * View contract for the department picker: it extends ILCEView and receives the parsed
 * DepartmentVO list from AcceptedPersenter.
 */
package com.norrotra.aijiatianluo.ui.appraisal.mvp;

import com.norrotra.aijiatianluo.data.base.ILCEView;
import com.norrotra.aijiatianluo.data.entitys.chooise.DepartmentVO;

import java.util.List;

public interface CompView extends ILCEView {

    void getDepartments(List<DepartmentVO> results);
}
