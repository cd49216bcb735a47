/*
 * Sends chat-related requests to the server in two styles. The four callback methods build an OkGo
 * GET and hand it to execute, which checks the {success, msg, data} envelope and reports through
 * an ISimpleJsonCallable. The four returning methods call querySync, which blocks on a raw OkHttp
 * call and returns only the data element, or null. All of them go through the one lazily created
 * instance, which keeps no other state.
 */
package cn.com.obretec.xiaobilin.im.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.zalbera.imsdk.imlib.model.GroupInfo;
import com.zalbera.imsdk.imlib.model.GroupMember;
import com.zalbera.imsdk.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.models.im.GroupEntityListRsp;
import cn.com.obretec.xiaobilin.models.im.IMDefaultRsp;
import cn.com.obretec.xiaobilin.models.im.IMParametersRsp;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.ISimpleJsonCallable;
import cn.com.obretec.xiaobilin.utils.Urls;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 聊天相关的服务端接口：IM 连接参数、群列表、退群、解散群，以及 IM 界面按需同步查询的群、群成员和用户信息。
 * 回复为 {"success", "msg", "data"} 格式；异步接口把整个回复交给回调，失败时回调 onFailed(-1, 服务器提示)。
 */
public class IMServiceImpl {

    /** 系统参数中 IM 和文件服务器连接参数的配置键 */
    public static final String IM_PARAMETERS_CONFIG_KEY = "imParameters";

    private static IMServiceImpl instance;

    private IMServiceImpl() {
    }

    /**
     * The method is synchronized, so two threads making the first call at the same moment still
     * end up sharing one instance.
     */
    public static synchronized IMServiceImpl getInstance() {
        if (instance == null) {
            instance = new IMServiceImpl();
        }
        return instance;
    }

    /**
     * Reads the common system-config entry stored under IM_PARAMETERS_CONFIG_KEY; the context is
     * used only as the OkGo request tag.
     */
    public void getIMConfigParameters(Context context, ISimpleJsonCallable<IMParametersRsp> callable) {
        execute(OkGo.get(Urls.StartRegisterUser_queryCommonSystemConfig)
                .params("configKey", IM_PARAMETERS_CONFIG_KEY)
                .tag(context), IMParametersRsp.class, callable);
    }

    /**
     * orgId is sent as the namespace parameter; the callback receives the whole envelope mapped to
     * GroupEntityListRsp, not just its data.
     */
    public void getGroupInfoList(Context context, String orgId, String userId, String studentId, ISimpleJsonCallable<GroupEntityListRsp> callable) {
        execute(OkGo.get(Urls.PersonContact_queryNewChatGroupInfo)
                .params("namespace", orgId)
                .params("userId", userId)
                .params("studentId", studentId)
                .tag(context), GroupEntityListRsp.class, callable);
    }

    /**
     * Takes the same parameters as dismissGroup but calls a different endpoint; success means only
     * that the envelope's success flag was true.
     */
    public void quitGroup(Context context, String orgId, String groupId, String userId, String studentId, ISimpleJsonCallable<IMDefaultRsp> callable) {
        execute(OkGo.get(Urls.PersonContact_quitGroup)
                .params("namespace", orgId)
                .params("groupId", groupId)
                .params("userId", userId)
                .params("studentId", studentId)
                .tag(context), IMDefaultRsp.class, callable);
    }

    public void dismissGroup(Context context, String orgId, String groupId, String userId, String studentId, ISimpleJsonCallable<IMDefaultRsp> callable) {
        execute(OkGo.get(Urls.PersonContact_dissGroup)
                .params("namespace", orgId)
                .params("groupId", groupId)
                .params("userId", userId)
                .params("studentId", studentId)
                .tag(context), IMDefaultRsp.class, callable);
    }

    /**
     * Caching is off, so every call reaches the server. Each failure branch in onSuccess calls
     * onFailed with -1 and then returns, so each parsed response is reported once.
     */
    private <M> void execute(GetRequest request, final Class<M> clazz, final ISimpleJsonCallable<M> callable) {
        request.cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<String>(String.class, AbstractJsonCallback.WHOLE_BODY) {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        JsonObject envelope;
                        try {
                            // A body that is not valid JSON, or is JSON but not an object, throws
                            // here and is reported with the fixed server-data message.
                            envelope = new JsonParser().parse(body).getAsJsonObject();
                        } catch (Exception e) {
                            callable.onFailed(-1, "服务器数据异常!");
                            return;
                        }
                        JsonElement success = envelope.get("success");
                        // A missing success key counts as failure; the server's msg is used when
                        // present, falling back to the fixed message when msg is absent or JSON
                        // null.
                        if (success == null || !success.getAsBoolean()) {
                            JsonElement msg = envelope.get("msg");
                            callable.onFailed(-1, msg == null || msg.isJsonNull() ? "服务器数据异常!" : msg.getAsString());
                            return;
                        }
                        // The whole envelope, not its data, is mapped onto clazz, so each response
                        // class mirrors the envelope and reads data from its own field.
                        callable.onSuccess(new Gson().fromJson(envelope, clazz));
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport and HTTP errors also map to code -1, with the exception
                        // message, or an empty string when no exception is given.
                        callable.onFailed(-1, e == null ? "" : e.getMessage());
                    }
                });
    }

    /**
     * 群信息（在 IM 的工作线程上同步查询）；查询失败时为 null
     */
    public GroupInfo getGroupInfo(String groupId) {
        JsonElement data = querySync(Urls.PersonContact_queryChatGroupInfoById, "groupId", groupId);
        // Only an object-shaped data is mapped; an array or primitive data gives null, just like a
        // failed query.
        return data == null || !data.isJsonObject() ? null : new Gson().fromJson(data, GroupInfo.class);
    }

    /**
     * Uses the same endpoint as getGroupMemberList and getUserInfo; the three differ only in which
     * parameters they send and which data shape they accept.
     */
    public GroupMember getGroupUserInfo(String groupId, String userId, String orgId) {
        JsonElement data = querySync(Urls.PersonContact_queryChatGroupUserInfoById,
                "groupId", groupId, "userId", userId, "namespace", orgId);
        return data == null || !data.isJsonObject() ? null : new Gson().fromJson(data, GroupMember.class);
    }

    public List<GroupMember> getGroupMemberList(String groupId) {
        // Returned as is on any failure, so callers get an empty list rather than null.
        List<GroupMember> members = new ArrayList<>();
        JsonElement data = querySync(Urls.PersonContact_queryChatGroupUserInfoById, "groupId", groupId);
        if (data != null && data.isJsonArray()) {
            JsonArray array = data.getAsJsonArray();
            for (JsonElement element : array) {
                members.add(new Gson().fromJson(element, GroupMember.class));
            }
        }
        return members;
    }

    public UserInfo getUserInfo(String userId, String orgId) {
        // No groupId is sent here; a null userId or orgId is dropped from the query by querySync
        // instead of being sent.
        JsonElement data = querySync(Urls.PersonContact_queryChatGroupUserInfoById, "userId", userId, "namespace", orgId);
        return data == null || !data.isJsonObject() ? null : new Gson().fromJson(data, UserInfo.class);
    }

    /**
     * 同步 GET，返回回复中的 data；失败或 success 为 false 时为 null
     */
    private JsonElement querySync(String url, String... keyValues) {
        // An unparsable URL makes HttpUrl.parse return null, which is treated like any other
        // failure.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // Arguments are read as key/value pairs: a pair whose value is null is left out, and a
        // trailing key with no value is ignored. For example (groupId, g1, userId, null) sends
        // only groupId=g1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                urlBuilder.addQueryParameter(keyValues[i], keyValues[i + 1]);
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        // Copies the OkGo common headers onto this request, because the call goes straight to the
        // OkHttp client instead of through an OkGo request.
        OkGo.getInstance().getCommonHeaders().addTo(builder);
        // execute() blocks the calling thread, so this must not run on the Android main thread,
        // where it would throw NetworkOnMainThreadException; try-with-resources closes the
        // response on every path.
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            JsonObject envelope = new JsonParser().parse(response.body().string()).getAsJsonObject();
            JsonElement success = envelope.get("success");
            if (success == null || !success.getAsBoolean()) {
                return null;
            }
            JsonElement data = envelope.get("data");
            return data == null || data.isJsonNull() ? null : data;
        } catch (Exception e) {
            // I/O, parse and type errors all collapse to null, so callers cannot tell a network
            // failure from a negative server answer.
            return null;
        }
    }
}
