/*
 * Supplies a dialog option's title and the action run on confirmation.
 */
package com.norrotra.aijiatianluo.widget.view;

public interface DialogChooseInterface {
    void comfirm();
    String getTitle();
}
