/*
 * Keeps one User in process memory behind a single static IUserManager. getCurrentUser returns
 * null until setCurrentUser runs, and nothing is persisted.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

/**
 * 保存教育云当前用户 (进程内)
 */
public class UserFactory {
    private static final IUserManager userManager = new IUserManager() {
        // volatile, so a user set on one thread is seen by reads on any other.
        private volatile User currentUser;

        @Override
        public User getCurrentUser() {
            return currentUser;
        }

        @Override
        public void setCurrentUser(User user) {
            currentUser = user;
        }
    };

    public static IUserManager getUserManager() {
        return userManager;
    }
}
