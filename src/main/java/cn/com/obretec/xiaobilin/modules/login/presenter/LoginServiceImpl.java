/*
 * Opens SelectRoleActivity to choose among several identities and hands it the account, password,
 * login list and select type through a sticky EventBus event.
 */
package cn.com.obretec.xiaobilin.modules.login.presenter;

import android.content.Context;
import android.content.Intent;

import cn.com.obretec.xiaobilin.events.Event_MultiRole;
import cn.com.obretec.xiaobilin.models.LoginUserInfo;
import cn.com.obretec.xiaobilin.modules.login.model.SelectTypeEnum;
import cn.com.obretec.xiaobilin.modules.login.view.SelectRoleActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginServiceImpl implements ILoginService {


    @Override
    public void gotoSelectStudentActivity(Context context, String roleSelectMsg, String userAccount, String userPassword, List<LoginUserInfo> loginInfoList, SelectTypeEnum selectType, int loginType) {
        Intent intent = new Intent(context, SelectRoleActivity.class);
        intent.putExtra("from", "LoginActivity");
        // The login extra is set to 1 for every loginType except 1.
        if (loginType != 1){
            intent.putExtra("login",1);
        }
        intent.putExtra("roleSelectStatus", roleSelectMsg);
        intent.putExtra("selectType",selectType.getValue());
        context.startActivity(intent);
        // Posted sticky, so the activity started just before still receives the event once it
        // subscribes. The last three fields are null.
        EventBus.getDefault().postSticky(new Event_MultiRole(userAccount, userPassword, loginInfoList,selectType.getValue(),null,null,null));
    }
}
