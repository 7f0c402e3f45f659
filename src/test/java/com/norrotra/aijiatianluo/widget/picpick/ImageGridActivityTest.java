package com.norrotra.aijiatianluo.widget.picpick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.register.ModifyInfoActivityNew;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** 相册多选：一个文件夹的图片最多选 n 张，"完成"把选中的交给打开相册的页面 */
public class ImageGridActivityTest extends AppTest {

    @Test
    public void picksAtMostTheGivenCountAndHandsThemBack() {
        ImagePicActivity.imageList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageItem item = new ImageItem();
            item.imagePath = "/sdcard/DCIM/p" + i + ".jpg";
            ImagePicActivity.imageList.add(item);
        }
        ImagePicActivity.map = new ArrayList<>();
        ImagePicActivity.unbutton = true;
        ImagePicActivity.from = ModifyInfoActivityNew.class;
        BimHelper.getInstance().getBimp().drr.clear();
        // as ImagePicActivity opens a folder
        ImageGridActivity a = start(ImageGridActivity.class, new Intent().putExtra("title", "DCIM").putExtra("count", 2)
                .putExtra("counts", 0).putExtra("index", 0));
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        for (int i = 0; i < 3; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多选择2张图片", toast());
        Button done = (Button) a.findViewById(R.id.bt);
        assertEquals("完成(2)", done.getText().toString());

        done.performClick();
        assertEquals(Arrays.asList("/sdcard/DCIM/p0.jpg", "/sdcard/DCIM/p1.jpg"), BimHelper.getInstance().getBimp().drr);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModifyInfoActivityNew.class.getName(), back.getComponent().getClassName());
    }
}
