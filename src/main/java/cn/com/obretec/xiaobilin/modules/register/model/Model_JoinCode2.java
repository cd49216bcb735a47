/*
 * Describes the organisation an invitation code resolves to: id and name.
 */
package cn.com.obretec.xiaobilin.modules.register.model;

public class Model_JoinCode2 {
    private String id;
    private String organizationName;

    public String getId() {
        return id;
    }

    public String getOrganizationName() {
        return organizationName;
    }
}
