/*
 * Shows the signed-in user's IM groups in a swipeable expandable list with two fixed sections:
 * groups the user owns and groups the user has joined. loadGroups fetches the full group list from
 * IMServiceImpl and splits it by the isOwner flag into ownedGroups and joinedGroups. The inner
 * adapter reads these as section 0 and section 1. Tapping a child row opens its group chat.
 * Swiping or long-pressing a row reveals a single menu item that, after a confirmation dialog,
 * dismisses an owned group or quits a joined one, then drops it from the local list on success.
 * The first fetch waits until the view is built and the fragment is visible; later reloads come
 * from notifyDiscussionList or a sticky EventBus event.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.tongxunlu;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.events.Event_Xiaoyuan_PostDiscussionName;
import cn.com.obretec.xiaobilin.im.service.IMServiceImpl;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.im.GroupEntity;
import cn.com.obretec.xiaobilin.models.im.GroupEntityListRsp;
import cn.com.obretec.xiaobilin.models.im.IMDefaultRsp;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.ISimpleJsonCallable;
import cn.com.obretec.xiaobilin.utils.DensityUtil;

import com.baoyz.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.baoyz.expandablelistview.SwipeMenuExpandableCreator;
import com.baoyz.expandablelistview.SwipeMenuExpandableListView;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.zalbera.imsdk.imkit.TeewonIM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_txl_chat extends BaseTxlFragment {

    /**
     * Refreshed on every lazyLoad call. loadGroups, quitGroup2 and dismissGroup2 all read org,
     * user and student ids from it, so lazyLoad must have run before any of them or
     * userInfo.getUserId() hits a null reference.
     */
    private GetUserInfoByTokenRsp userInfo;
    private SwipeMenuExpandableListView listView;
    private ExpandableAdapter adapter;
    /**
     * Set once initView has built the list and cleared after the first visible lazyLoad. Because
     * of this, the initial fetch and initEvent run once per view creation rather than on every
     * visibility change.
     */
    private boolean loaded;

    /**
     * Registers with EventBus before the fragment is attached; the matching unregister is in
     * onDestroy. Since the subscriber is sticky, an event posted earlier is delivered right away
     * here, but onPostDiscussionNameEvent ignores it because adapter is still null.
     */
    public static Fragment_txl_chat instance() {
        Fragment_txl_chat fragment = new Fragment_txl_chat();
        EventBus.getDefault().register(fragment);
        return fragment;
    }

    public Fragment_txl_chat() {
    }

    @Override
    public void initData() {
        loadGroups();
    }

    @Override
    public View initView() {
        View view = View.inflate(mMainActivity, R.layout.fragment_xiaoyuan_chat, null);
        listView = (SwipeMenuExpandableListView) view.findViewById(R.id.listView);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ExpandableAdapter();
        listView.setAdapter(adapter);

        // Group headers get no menu items, and isGroupSwipable also returns false for them. Each
        // child row gets exactly one 70dp gray item, so the click listener below only ever
        // receives position 0.
        SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {

            @Override
            public void createGroup(SwipeMenu menu) {

            }

            @Override
            public void createChild(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(mMainActivity);
                item.setBackground(new ColorDrawable(Color.rgb(0xDD, 0xDD, 0xDD)));
                item.setWidth(DensityUtil.dip2px(mMainActivity, 70));
                item.setTitle(getString(R.string.tc));
                item.setTitleColor(0xff333333);
                item.setTitleSize(14);
                menu.addMenuItem(item);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {

            @Override
            public boolean onMenuItemClick(int groupPosition, final int childPosition, SwipeMenu menu, int position) {
                // position indexes the menu item, not the row. groupPosition 0 is the owned
                // section, so its rows are dismissed; rows in the other section are quit.
                switch (position) {
                    case 0:
                        if (groupPosition == 0) {
                            new AlertDialog.Builder(mMainActivity).setTitle(R.string.wxtx)
                                    .setMessage(getString(R.string.tchjjszgz))
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The owned entity is looked up by the child index
                                            // when the user confirms. The dialog cannot be
                                            // cancelled by tapping outside it, so only the two
                                            // buttons close it.
                                            final GroupEntity groupEntity = ownedGroups.get(childPosition);
                                            dismissGroup2(groupEntity);
                                        }
                                    })
                                    .setNegativeButton(R.string.qx, null)
                                    .setCancelable(false)
                                    .show();
                        } else {
                            new AlertDialog.Builder(mMainActivity).setTitle(R.string.wxtx)
                                    .setMessage(getString(R.string.quit_group_sure_tip))
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 确定按钮事件
                                            final GroupEntity groupEntity = joinedGroups.get(childPosition);
                                            quitGroup2(groupEntity);
                                        }
                                    })
                                    .setNegativeButton(R.string.qx, null)
                                    .setCancelable(false)
                                    .show();
                        }
                        break;
                }
                return false;
            }
        });

        // listener item click event
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens the swipe menu for the flat list position, the same as a
                // plain item click further down. Returning false leaves the event unconsumed.
                listView.smoothOpenMenu(position);
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                GroupEntity group;
                // Uses the same section-to-list mapping as the adapter's getChild. Returning true
                // consumes the click after the chat screen is started.
                if (groupPosition == 0) {
                    group = ownedGroups.get(childPosition);
                } else {
                    group = joinedGroups.get(childPosition);
                }
                TeewonIM.getInstance().startGroupChat(mMainActivity, group.getGroupId(), group.getName());
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.smoothOpenMenu(position);
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets ExpandableListView apply its default expand and collapse
                // when a section header is tapped.
                return false;
            }
        });
        // The flag is set before lazyLoad so that a fragment already visible at view creation
        // loads at once. If it is not yet visible, nothing loads here and loaded stays true for a
        // later lazyLoad call.
        loaded = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // userInfo is refreshed even when the visibility check below prevents a load.
        userInfo = UserInfoByTokenService.getUserInfo();
        if (loaded && isVisible) {
            initData();
            initEvent();
            loaded = false;
        }
    }

    /**
     * Public reload entry point. It fetches the group list from the server again rather than only
     * redrawing the current lists.
     */
    public void notifyDiscussionList() {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any discussion-name event that arrives once the view is built reloads the whole group list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPostDiscussionNameEvent(Event_Xiaoyuan_PostDiscussionName postDiscussionName) {
        // adapter stays null until initView runs, so a sticky event delivered during registration
        // in instance() ends here without a fetch.
        if (adapter == null) {
            return;
        }
        initData();
    }

    /**
     * These are the adapter's backing lists: an index in each equals the child position in section
     * 0 or section 1. They are cleared and refilled only by loadGroups and shrunk one entry at a
     * time by the quit and dismiss callbacks.
     */
    private List<GroupEntity> ownedGroups = new ArrayList<>();
    private List<GroupEntity> joinedGroups = new ArrayList<>();

    private void loadGroups() {
        // For a parent account, the current student's id is sent both as the user id and as the
        // student id. For any other account, studentid stays null and the account's own user id is
        // sent.
        String orgid = UserInfoByTokenService.getCurrentOrgId(userInfo);
        String userid = userInfo.getUserId();
        String studentid = null;
        if (UserInfoByTokenService.currentUserIsParent(userInfo)) {
            studentid = UserInfoByTokenService.getCurrentStudent(userInfo) == null ? "" : UserInfoByTokenService.getCurrentStudent(userInfo).getStudentId();
            userid = studentid;
        }

        IMServiceImpl.getInstance().getGroupInfoList(mMainActivity, orgid, userid, studentid, new ISimpleJsonCallable<GroupEntityListRsp>() {
            @Override
            public void onSuccess(GroupEntityListRsp rsp) {
                // The old lists are cleared whenever the response carries a list, even an empty
                // one. A null or empty response raises a toast, and a null one keeps whatever was
                // shown. A failure changes nothing at all.
                if (rsp != null && rsp.getData() != null) {
                    ownedGroups.clear();
                    joinedGroups.clear();
                }
                if (rsp != null && rsp.getData() != null && !rsp.getData().isEmpty()) {
                    List<GroupEntity> groups = rsp.getData();
                    for (GroupEntity entity : groups) {
                        // Only the exact string "y" marks an owned group. Any other value,
                        // including null, which TextUtils.equals tolerates, puts the group in the
                        // joined list.
                        if (TextUtils.equals(entity.getIsOwner(), "y")) {
                            ownedGroups.add(entity);
                        } else {
                            joinedGroups.add(entity);
                        }
                    }
                } else {
                    Toast.makeText(mMainActivity, MyApplication.getAppContext().getString(R.string.nomoredata), Toast.LENGTH_SHORT).show();
                }
                // This runs on every success path, including null or empty data, so the header
                // counts and rows always redraw.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int errcode, String errMsg) {
            }
        });
    }

    private void quitGroup2(final GroupEntity groupEntity) {
        String orgid = UserInfoByTokenService.getCurrentOrgId(userInfo);
        String userid = userInfo.getUserId();
        // For parent accounts this is the current student's id; otherwise it is the user's own id.
        // The same value is passed in both id slots of the request.
        String studentid = UserInfoByTokenService.currentUserIsParent(userInfo) ? UserInfoByTokenService.getCurrentStudent(userInfo) == null ? "" : UserInfoByTokenService.getCurrentStudent(userInfo).getStudentId() : userid;
        IMServiceImpl.getInstance().quitGroup(mMainActivity, orgid, groupEntity.getGroupId(), studentid, studentid, new ISimpleJsonCallable<IMDefaultRsp>() {
            @Override
            public void onSuccess(IMDefaultRsp rsp) {
                Toast.makeText(mMainActivity, MyApplication.getAppContext().getString(R.string.tccg), Toast.LENGTH_SHORT).show();
                // The group is removed from the local list by object equality instead of fetching
                // again. The header count and rows update through notifyDataSetChanged.
                joinedGroups.remove(groupEntity);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int errcode, String errMsg) {
                Toast.makeText(mMainActivity, R.string.quit_group_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dismissGroup2(final GroupEntity groupEntity) {
        String orgid = UserInfoByTokenService.getCurrentOrgId(userInfo);
        String userid = userInfo.getUserId();
        String studentid = UserInfoByTokenService.currentUserIsParent(userInfo) ? UserInfoByTokenService.getCurrentStudent(userInfo) == null ? "" : UserInfoByTokenService.getCurrentStudent(userInfo).getStudentId() : userid;
        IMServiceImpl.getInstance().dismissGroup(mMainActivity, orgid, groupEntity.getGroupId(), studentid, studentid, new ISimpleJsonCallable<IMDefaultRsp>() {
            @Override
            public void onSuccess(IMDefaultRsp rsp) {
                // A successful dismiss reports through a progress HUD. A failed one shows the
                // server's errMsg, whereas a failed quit shows a fixed string resource.
                SVProgressHUD hud = new SVProgressHUD(mMainActivity);
                hud.showSuccessWithStatus(MyApplication.getAppContext().getString(R.string.jscg));
                ownedGroups.remove(groupEntity);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int errcode, String errMsg) {
                Toast.makeText(mMainActivity, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps section 0 to ownedGroups and every other section to joinedGroups. Each view method
     * returns a ContentViewWrapper whose reUsable flag is false only when the view was inflated in
     * that call and true when a recycled convertView was bound again.
     */
    class ExpandableAdapter extends BaseSwipeMenuExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (groupPosition == 0) {
                return ownedGroups.get(childPosition);
            } else {
                return joinedGroups.get(childPosition);
            }
        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            boolean reUsable = true;
            ContentViewWrapper wrapper;
            View view = convertView;
            ChildHolder holder;
            GroupEntity group;
            // The entity is chosen before the view is prepared, so an out-of-range childPosition
            // fails here before anything is inflated.
            if (groupPosition == 0) {
                group = ownedGroups.get(childPosition);
            } else {
                group = joinedGroups.get(childPosition);
            }
            if (view == null) {
                reUsable = false;
                view = View.inflate(mMainActivity, R.layout.item_list_app_txl_chat_child, null);
                holder = new ChildHolder(view);
            } else {
                holder = (ChildHolder) view.getTag();
            }
            holder.title.setText(group.getName());
            // The subtitle is the group's member count followed by a string resource, joined by
            // plain string concatenation.
            holder.subtitle.setText(group.getTotalNum() + getString(R.string.ren));
            Glide
                    .with(MyApplication.getAppContext())
                    .load("")
                    .centerCrop()
                    .placeholder(R.drawable.im_pub_no_image)
                    .into(holder.icon);
            // The "T" date-time separator is replaced by a space, so a value shaped like
            // yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd HH:mm:ss.
            holder.time.setText(group.getCreateTime().replace("T", " "));
            wrapper = new ContentViewWrapper(view, reUsable);
            return wrapper;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                return ownedGroups.size();
            } else {
                return joinedGroups.size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (groupPosition == 0) {
                // Returns a per-section label string. The header view built in
                // getGroupViewAndReUsable sets its own title from different resources and does not
                // call this method.
                return getString(R.string.wcjdq);
            } else {
                return getString(R.string.wjrdq);
            }
        }

        @Override
        public int getGroupCount() {
            // There are always two sections, even when both lists are empty; in that case each
            // header shows a count of 0.
            return 2;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The id is just the position, consistent with hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ContentViewWrapper wrapper;
            boolean reUsable = true;
            View view = convertView;
            GroupHolder holder;
            if (view == null) {
                view = View.inflate(mMainActivity, R.layout.item_list_app_txl_chat, null);
                holder = new GroupHolder(view);
                reUsable = false;
            } else {
                holder = (GroupHolder) view.getTag();
            }
            // Both the arrow image and its visibility are set on every bind, because a recycled
            // header may have been showing the other state.
            holder.arrow.setVisibility(View.VISIBLE);
            if (isExpanded) {
                holder.arrow.setImageResource(R.mipmap.down_sanjiao);
            } else {
                holder.arrow.setImageResource(R.mipmap.right_sanjiao);
            }
            holder.title.setText(getString(groupPosition == 0 ? R.string.wcjdtlz : R.string.wjrdtlz));
            // The count is read from the list size at bind time, so a quit or dismiss is reflected
            // here as soon as notifyDataSetChanged redraws the header.
            holder.count.setText((groupPosition == 0 ? ownedGroups.size() : joinedGroups.size()) + "");
            wrapper = new ContentViewWrapper(view, reUsable);
            return wrapper;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions within their section, so the same id repeats across the two
            // sections.
            return childPosition;
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            // Headers never swipe, which matches the empty createGroup in the menu creator.
            return false;
        }

        class GroupHolder {

            ImageView arrow;
            TextView title;
            TextView count;

            /**
             * The holder stores itself as the view's tag, which is how the convertView branch gets
             * it back. A recycled view must therefore come from the header layout.
             */
            public GroupHolder(View view) {
                arrow = (ImageView) view.findViewById(R.id.iv_direct);
                title = (TextView) view.findViewById(R.id.tv_name);
                count = (TextView) view.findViewById(R.id.tv_num);
                view.setTag(this);
            }
        }

        class ChildHolder {

            ImageView icon;
            TextView title;
            TextView subtitle;
            TextView time;

            /**
             * Tags itself onto the child view just as GroupHolder does. getChildViewAndReUsable
             * casts convertView's tag to this type, so recycled child views must come from the
             * child layout.
             */
            public ChildHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.iv_icon);
                title = (TextView) view.findViewById(R.id.tv_title);
                subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
                time = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(this);
            }
        }
    }
}
