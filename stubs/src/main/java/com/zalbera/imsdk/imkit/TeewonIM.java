// Stand-in for the maker's IM kit (no chat server here): keeps what the app hands it (its group and user info
// providers, which the kit would ask while showing chats); connecting with the token the app's server issued
// succeeds, without one it reports the token incorrect; chats do not open (the last group chat asked for is kept).
package com.zalbera.imsdk.imkit;

import android.content.Context;
import android.util.Log;

import com.zalbera.imsdk.imkit.manager.IUnReadMessageObserver;
import com.zalbera.imsdk.imlib.TeewonContext;
import com.zalbera.imsdk.imlib.core.callback.ConnectCallback;
import com.zalbera.imsdk.imlib.model.ConversationInfo;
import com.zalbera.imsdk.imlib.model.GroupInfo;
import com.zalbera.imsdk.imlib.model.GroupMember;
import com.zalbera.imsdk.imlib.model.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeewonIM {

    private static final String TAG = "TeewonIM";

    private static final TeewonIM INSTANCE = new TeewonIM();

    private final List<IUnReadMessageObserver> unReadObservers = new CopyOnWriteArrayList<IUnReadMessageObserver>();

    private ConnectionStatusListener connectionStatusListener;

    private UserInfo currentUserInfo;

    public static void init(Context context, String appKey) {
        TeewonContext.init(context, appKey);
    }

    public static TeewonIM getInstance() {
        return INSTANCE;
    }

    public static void initConfig(String httpHost, String serverHost, int serverPort) {
        TeewonContext.getInstance().setHttpUri(httpHost);
    }

    public static void initFileServerConfig(String uploadUrl, String mediaUrl) {
        TeewonContext.getInstance().DOWNLOAD_IMAGE_URL_PREFIX = mediaUrl;
    }

    public static void connect(String userId, String token, ConnectCallback callback) {
        TeewonContext.getInstance().setUserToken(token);
        if (callback != null && (token == null || token.isEmpty())) {
            callback.onTokenIncorrect();
        } else if (callback != null) {
            callback.onSuccess(userId);
        }
    }

    private static GroupInfoProvider groupInfoProvider;

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
    }

    /** The provider the app set, which the kit asks for a group's name and picture. */
    public static GroupInfoProvider getGroupInfoProvider() {
        return groupInfoProvider;
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean cache) {
    }

    public static void setGroupMemberListProvider(GroupMemberListProvider provider, boolean cache) {
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        this.connectionStatusListener = listener;
    }

    public void logout() {
        TeewonContext.getInstance().setUserToken(null);
        currentUserInfo = null;
    }

    /** The group chat the app asked to open last: {groupId, title}, or null. */
    public String[] openedGroupChat;

    public void startGroupChat(Context context, String groupId, String title) {
        Log.i(TAG, "no chat server: group chat " + groupId + " not opened");
        openedGroupChat = new String[]{groupId, title};
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        this.currentUserInfo = userInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    /** Without a server no message ever arrives, so observers are never called. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
            ConversationInfo.ConversationType... types) {
        unReadObservers.add(observer);
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unReadObservers.remove(observer);
    }

    public interface GroupInfoProvider {
        GroupInfo getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupMember getGroupUserInfo(String groupId, String userId);
    }

    public interface GroupMemberListProvider {
        List<GroupMember> getGroupMemberList(String groupId);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }
}
