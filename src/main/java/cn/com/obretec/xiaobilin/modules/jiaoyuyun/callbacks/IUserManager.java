/*
 * Get and set access to the current User; UserFactory supplies an in-memory implementation.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IUserManager {
    User getCurrentUser();

    void setCurrentUser(User user);
}
