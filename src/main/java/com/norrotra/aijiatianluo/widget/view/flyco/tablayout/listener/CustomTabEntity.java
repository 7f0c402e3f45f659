/*
 * Data a tab supplies: its title text plus drawable resources for the selected and unselected
 * states.
 */
package com.norrotra.aijiatianluo.widget.view.flyco.tablayout.listener;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();

}
