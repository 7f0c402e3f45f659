/*
 * Read-only model of one privacy setting: its label, current value and the list of choices
 * offered.
 */
package com.norrotra.aijiatianluo.data.entitys;

import java.util.List;

/**
 * 隐私设置项 {text, value, buttons:[{id, value}]}
 */
public class PrivacyEntity {

    private String text;
    private String value;
    private List<ButtonsEntity> buttons;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public List<ButtonsEntity> getButtons() {
        return buttons;
    }

    /**
     * 可选的设置值
     */
    public static class ButtonsEntity {
        /**
         * Boxed Integer, so it can be null; unboxing a null id into an int throws
         * NullPointerException.
         */
        private Integer id;
        private String value;

        public Integer getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

    }
}
