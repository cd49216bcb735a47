/*
 * Turns an HTTP reply into T on OkGo's conversion step. convertSuccess reads the body once, then
 * either parses it whole or unwraps the success/msg/data envelope. A thrown exception becomes the
 * request's error and carries the server's msg as its message.
 */
package cn.com.obretec.xiaobilin.callBacks;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

/**
 * 把服务器的 JSON 回复转成 T。
 * <p>
 * 服务器回复的格式为 {"success": true|false, "msg": "提示信息", "data": 数据}：
 * success 为 true 时 onSuccess 收到 data（T 为 String 时是 data 的文本，data 为空时是 msg）；
 * success 为 false 时 onError 收到一个异常，其 message 为服务器的 msg。
 * 构造时传入 WHOLE_BODY（1）则不拆外层，整个回复交给 onSuccess（T 为 String 时是原文）。
 */
public abstract class AbstractJsonCallback<T> extends AbsCallback<T> {

    public static final int WHOLE_BODY = 1;

    private static final String DATA_ERROR = "服务器数据异常!";

    private final Class<T> clazz;
    /**
     * 0 unwraps the envelope; WHOLE_BODY parses the reply as it is.
     */
    private final int type;

    public AbstractJsonCallback(Class<T> clazz) {
        this(clazz, 0);
    }

    public AbstractJsonCallback(Class<T> clazz, int type) {
        this.clazz = clazz;
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertSuccess(Response response) throws Exception {
        String body = response.body() == null ? "" : response.body().string();
        // The body can be read only once, so it is kept as a string before the response is closed.
        response.close();
        if (type == WHOLE_BODY) {
            if (clazz == String.class) {
                return (T) body;
            }
            return new Gson().fromJson(body, clazz);
        }

        JsonElement root = new JsonParser().parse(body);
        // A reply without a top-level success field, such as an array or an HTML error page, is
        // treated as malformed.
        if (root == null || !root.isJsonObject() || !root.getAsJsonObject().has("success")) {
            throw new IllegalStateException(DATA_ERROR);
        }
        JsonObject envelope = root.getAsJsonObject();
        String msg = stringOf(envelope.get("msg"));
        if (!envelope.get("success").getAsBoolean()) {
            // Example: {"success":false,"msg":"denied"} fails with the message denied; if msg is
            // missing, the DATA_ERROR text is used.
            throw new IllegalStateException(msg == null ? DATA_ERROR : msg);
        }
        JsonElement data = envelope.get("data");
        boolean noData = data == null || data.isJsonNull();
        if (clazz == String.class) {
            if (noData) {
                return (T) (msg == null ? "" : msg);
            }
            // A string data value comes back without quotes, so "abc" gives abc; an object or
            // array gives its JSON text.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        if (noData) {
            // For types other than String, a missing or null data field gives null, so onSuccess
            // must handle null.
            return null;
        }
        if (JsonElement.class.isAssignableFrom(clazz)) {
            // JsonElement targets receive the tree as it is. A type mismatch, such as asking for
            // JsonArray when data is an object, gives null rather than an error.
            return clazz.isInstance(data) ? (T) data : null;
        }
        return new Gson().fromJson(data, clazz);
    }

    private static String stringOf(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // A msg that is not a primitive is kept as its JSON text.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
