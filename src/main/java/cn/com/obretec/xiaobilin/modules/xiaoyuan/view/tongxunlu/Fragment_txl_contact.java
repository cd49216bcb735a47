/*
 * Shows the school contact list as one page of the contacts screen. initView builds the list with
 * an inner adapter over the shared contacts list, marks the page as ready and calls lazyLoad.
 * lazyLoad fetches only when the page is both ready and visible, then clears the flag, so the
 * fetch runs once per view creation. initData queries QueryContactList with the role and student
 * id taken from the stored user info, and the callback refills contacts and notifies the adapter.
 * Tapping a row opens UserInfo_Activity unless the user's role is "student".
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.tongxunlu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.base.UserInfo_Activity;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.Object_SimpleUserInfo;
import cn.com.obretec.xiaobilin.utils.Urls;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 校本通讯录：列出本校联系人（姓名、职务），点一人看其资料（学生不能看）。
 */
public class Fragment_txl_contact extends BaseTxlFragment {

    private RecyclerView recyclerView;
    /**
     * The backing list, filled by the response callback and read by ContactAdapter. It is cleared
     * before each refill, so results never pile up.
     */
    private final List<Object_SimpleUserInfo> contacts = new ArrayList<>();
    /**
     * Read once in initView. initData and the row click handler both use this copy.
     */
    private GetUserInfoByTokenRsp userInfo;
    /**
     * True from view creation until the first load. lazyLoad resets it, so later visibility
     * changes do not fetch again.
     */
    private boolean loaded;

    public static Fragment_txl_contact instance() {
        return new Fragment_txl_contact();
    }

    @Override
    public View initView() {
        userInfo = UserInfoByTokenService.getUserInfo();
        View view = View.inflate(mMainActivity, R.layout.fragment_txl_contact, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.txl_contact_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mMainActivity));
        recyclerView.setAdapter(new ContactAdapter());
        // Set before calling lazyLoad, so a page that is already visible loads at once; a hidden
        // page waits for a later lazyLoad call.
        loaded = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from the base fragment; both conditions must hold before a request is
        // sent.
        if (loaded && isVisible) {
            initData();
            loaded = false;
        }
    }

    @Override
    public void initData() {
        String stuId = "";
        // A student id is sent only for a parent with a current student; every other case sends
        // "".
        if (UserInfoByTokenService.currentUserIsParent(userInfo) && UserInfoByTokenService.getCurrentStudent(userInfo) != null) {
            stuId = UserInfoByTokenService.getCurrentStudent(userInfo).getStudentId();
        }
        // classAdviser is sent as "teacher"; every other role passes through unchanged.
        String role = TextUtils.equals(userInfo.getRole(), "classAdviser") ? "teacher" : userInfo.getRole();
        OkGo.get(Urls.QueryContactList)
                .tag(this)
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(userInfo))
                .params("userId", userInfo.getUserId())
                .params("role", role)
                .params("stuId", stuId)
                .cacheKey("QueryContactList")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonElements, Call call, Response response) {
                        // Clearing here, on success, keeps the old rows on screen until new data
                        // arrives.
                        contacts.clear();
                        if (jsonElements != null) {
                            for (JsonElement element : jsonElements) {
                                contacts.add(new Gson().fromJson(element, Object_SimpleUserInfo.class));
                            }
                        }
                        // The toast needs the host activity, so it is skipped when mMainActivity
                        // is null.
                        if (contacts.isEmpty() && mMainActivity != null) {
                            Toast.makeText(mMainActivity, R.string.nodata, Toast.LENGTH_SHORT).show();
                        }
                        // getAdapter() returns the ContactAdapter set in initView, which reads
                        // contacts directly.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment, so the callback does not touch contacts
        // after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    private class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_app_txl_teacher, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions index contacts directly because the adapter has no header rows.
            final Object_SimpleUserInfo contact = contacts.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(contact.getUsername());
            ((TextView) holder.itemView.findViewById(R.id.tv_position)).setText(contact.getPosition());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For the student role the tap does nothing; every other role opens the
                    // profile.
                    if (TextUtils.equals(userInfo.getRole(), "student")) {
                        return;
                    }
                    Intent intent = new Intent(mMainActivity, UserInfo_Activity.class);
                    intent.putExtra("uid", contact.getUserId());
                    // The profile opens with the contact's user id and the current org as
                    // namespace.
                    intent.putExtra("namespace", UserInfoByTokenService.getCurrentOrgId(userInfo));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }
}
