/*
 * Carries one entry as four public fields filled by the constructor; the images list is kept as
 * passed, and every field can still be reassigned afterwards.
 */
package com.norrotra.aijiatianluo.data.entitys.testEntity;

import java.util.List;

public class TestTaskDetailProcessVO {
    public String createdTime;
    public String msg;
    public String type;
    public List<String> images;

    public TestTaskDetailProcessVO(String createdTime, String msg, String type, List<String> images) {
        this.createdTime = createdTime;
        this.msg = msg;
        this.type = type;
        this.images = images;
    }
}
