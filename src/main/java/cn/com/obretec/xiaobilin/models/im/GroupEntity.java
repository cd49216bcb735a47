/*
 * Chat group summary: an owner flag, the id, name, member total and creation time. The owner flag
 * and the total are strings, so compare them as text or parse them.
 */
package cn.com.obretec.xiaobilin.models.im;

public class GroupEntity {
    private String isOwner;
    private String groupId;
    private String name;
    private String totalNum;
    private String createTime;

    public String getIsOwner() {
        return isOwner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getCreateTime() {
        return createTime;
    }
}
