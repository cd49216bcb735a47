package cn.com.obretec.xiaobilin.cloud;

import static org.junit.Assert.assertEquals;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;

import org.junit.Test;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.account.AccountTestBase;
import cn.com.obretec.xiaobilin.adapters.ClassRoom_Adapter;
import cn.com.obretec.xiaobilin.modules.ClassRoom.ClassRoomActivity;

/** The class-space demo (declared in the manifest, started as the host would): a tapped unsigned row becomes signed. */
public class ClassRoomTest extends AccountTestBase {

    @Test
    public void tappingAnUnsignedRowSignsIt() {
        ClassRoomActivity room = start(ClassRoomActivity.class);
        WrapperRecyclerView list = room.findViewById(R.id.recyclerView);
        ClassRoom_Adapter adapter = (ClassRoom_Adapter) list.getRecyclerView().getAdapter();
        assertEquals("未签字", adapter.getList().get(0));
        idle();
        click(list.getRecyclerView().findViewHolderForAdapterPosition(adapter.getHeaderSize()).itemView);
        assertEquals("已签字", adapter.getList().get(0));
    }
}
