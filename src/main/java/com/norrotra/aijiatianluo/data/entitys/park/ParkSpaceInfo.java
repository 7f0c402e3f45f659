/*
 * A parking area with its name, isSelf flag and points, each an int array.
 */
package com.norrotra.aijiatianluo.data.entitys.park;

import java.util.List;

public class ParkSpaceInfo {

    public int ParkId;
    public int isSelf;
    public String parkName;
    public List<int[]> point;
}
