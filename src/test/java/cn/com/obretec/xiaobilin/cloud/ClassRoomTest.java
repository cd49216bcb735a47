package cn.com.obretec.xiaobilin.cloud;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.account.AccountTestBase;
import cn.com.obretec.xiaobilin.adapters.ClassRoom_Adapter;
import cn.com.obretec.xiaobilin.modules.ClassRoom.ClassRoomActivity;

/** The class-space demo (declared in the manifest, started as the host would): a tapped unsigned row becomes signed. */
public class ClassRoomTest extends AccountTestBase {

    /** On a screen tall enough for every row: each row shows its own item, under the header. */
    @Test
    @Config(qualifiers = "+w360dp-h760dp")
    public void rowsShowTheirItemsAndATappedUnsignedRowIsSigned() {
        ClassRoomActivity room = start(ClassRoomActivity.class);
        RecyclerView rows = ((WrapperRecyclerView) room.findViewById(R.id.recyclerView)).getRecyclerView();
        ClassRoom_Adapter adapter = (ClassRoom_Adapter) rows.getAdapter();
        idle();
        for (int i = 0; i < adapter.getList().size(); i++) {
            assertEquals(adapter.getList().get(i), status(rows, adapter.getHeaderSize() + i).getText().toString());
        }
        assertEquals("未签字", adapter.getList().get(0));
        click(rows.findViewHolderForAdapterPosition(adapter.getHeaderSize()).itemView);
        assertEquals("已签字", adapter.getList().get(0));
        assertEquals("已签字", status(rows, adapter.getHeaderSize()).getText().toString());
    }

    private static TextView status(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.classroom_item_status_tv);
    }
}
