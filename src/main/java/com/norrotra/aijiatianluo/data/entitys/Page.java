/*
 * Paging result that holds one page of CameraVO items, a next-page flag and a total count.
 */
package com.norrotra.aijiatianluo.data.entitys;

import com.norrotra.aijiatianluo.data.entitys.video.CameraVO;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: Page
 * @Description: 分页
 */
public class Page implements Serializable{
    public int pageNum;
    public int hasNextPage;//0：没有下一页 1：有下一页
    public int count;//总的数量
    public List<CameraVO> data;
    /**
     * Leaves data null and count 0.
     */
    public Page() {
    }
    /**
     * Does not set count, so it stays 0 unless assigned later.
     */
    public Page(int pageNum, int hasNextPage, List<CameraVO> data) {
        this.pageNum = pageNum;
        this.hasNextPage = hasNextPage;
        this.data = data;
    }
}
