/*
 * View contract for the person picker: receives the department-grouped person list parsed by the
 * presenter.
 */
package com.norrotra.aijiatianluo.ui.selected.mvp;

import com.norrotra.aijiatianluo.data.base.ILCEView;
import com.norrotra.aijiatianluo.data.entitys.chooise.PersonDepart;

import java.util.List;

public interface PersonView extends ILCEView{
    void getPersons(List<PersonDepart> list);
}
