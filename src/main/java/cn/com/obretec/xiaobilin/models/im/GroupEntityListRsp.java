/*
 * Wraps a list of chat groups under data, which is null when absent.
 */
package cn.com.obretec.xiaobilin.models.im;

import java.util.List;

public class GroupEntityListRsp {
    private List<GroupEntity> data;

    public List<GroupEntity> getData() {
        return data;
    }
}
