/*
 * One building's id and name with the HouseCode entries (door number plus house id) inside it.
 */
package com.norrotra.aijiatianluo.data.entitys.house;

import java.util.ArrayList;
import java.util.List;

/**
 * 此实体是一号多栋的代表建筑的实体
 *
 */
public class HouseBuild {
    /**
     * build_id : 232
     * build_name : 12栋
     * build_data : [{"door_num":"0201","house_id":30},{"door_num":"0202","house_id":31}]
     */


    public int build_id;
    public String build_name;

    public List<HouseCode> build_data;

    public int getBuild_id() {
        return build_id;
    }

    public String getBuild_name() {
        return build_name;
    }

    /**
     * Copies door_num from each build_data entry in list order, e.g. the sample above yields
     * ["0201", "0202"]; a null build_data throws.
     */
    public ArrayList<String> getDoorNum() {
        ArrayList<String> temp = new ArrayList<>();
        for(HouseCode hco : build_data){
            temp.add(hco.door_num);
        }
        return temp;
    }


}
