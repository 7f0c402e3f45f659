/*
 * Robolectric tests of the multi-select image grid. The first test seeds ImagePicActivity's static
 * fields by hand with three pictures and a count of 2, then clicks every picture. It checks the
 * limit toast, the done button's count, the paths handed to BimHelper's drr and the activity
 * started afterwards. The second test reaches the grid through ImagePicActivity twice, backed by
 * the Start.Gallery provider, and checks that picks start unticked on each visit but add up across
 * visits. Both tests share static state in ImagePicActivity, BimHelper and AlbumHelper, so each
 * one resets that state before it starts.
 */
package com.norrotra.aijiatianluo.widget.picpick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.ui.register.ModifyInfoActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import start.Start;

/** 相册多选：一个文件夹的图片最多选 n 张，"完成"把选中的交给打开相册的页面 */
public class ImageGridActivityTest extends AppTest {

    @Test
    public void picksAtMostTheGivenCountAndHandsThemBack() {
        // The pictures reach the grid through this static list rather than the intent, so the list
        // must be filled before the activity starts.
        ImagePicActivity.imageList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageItem item = new ImageItem();
            item.imagePath = "/sdcard/DCIM/p" + i + ".jpg";
            ImagePicActivity.imageList.add(item);
        }
        ImagePicActivity.map = new ArrayList<>();
        ImagePicActivity.unbutton = true;
        ImagePicActivity.from = ModifyInfoActivityNew.class;
        // drr lives on a singleton, so it is emptied here; otherwise picks from an earlier test
        // would change the expected paths and count.
        BimHelper.getInstance().getBimp().drr.clear();
        // as ImagePicActivity opens a folder
        ImageGridActivity a = start(ImageGridActivity.class, new Intent().putExtra("title", "DCIM").putExtra("count", 2)
                .putExtra("counts", 0).putExtra("index", 0));
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        for (int i = 0; i < 3; i++) {
            // Passing a null convertView builds a fresh row each time. Clicking rows 0, 1 and 2
            // against a count of 2 makes the third click go past the limit.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
        }
        // Running the main looper's queued work lets the toast appear before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多选择2张图片", toast());
        Button done = (Button) a.findViewById(R.id.bt);
        assertEquals("完成(2)", done.getText().toString());

        done.performClick();
        // Only p0 and p1 arrive, in click order, so the refused third pick was not kept.
        assertEquals(Arrays.asList("/sdcard/DCIM/p0.jpg", "/sdcard/DCIM/p1.jpg"), BimHelper.getInstance().getBimp().drr);
        // Finishing must start the activity held in ImagePicActivity.from, which the application
        // shadow records as the next started activity.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModifyInfoActivityNew.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void aFolderOpenedAgainStartsWithNothingTicked() {
        // Registers Start.Gallery under the MediaStore authority so the album page has folders and
        // pictures to list.
        Robolectric.buildContentProvider(Start.Gallery.class).create(MediaStore.AUTHORITY);
        // Clears AlbumHelper's cached instance so no folders from an earlier test are reused.
        ReflectionHelpers.setStaticField(AlbumHelper.class, "instance", null);
        AppConfig.getInstance().setPicDir("");
        BimHelper.getInstance().getBimp().drr.clear();
        ImagePicActivity.from = ModifyInfoActivityNew.class;
        // the first visit picks the folder's first two pictures, the next one (straight into that folder) two more
        for (int visit = 0; visit < 2; visit++) {
            ImagePicActivity albums = start(ImagePicActivity.class, new Intent().putExtra("maxcount", 8));
            // The folder is clicked only on the first visit; on the second, the grid is started
            // from whatever intent the album page itself issued.
            if (visit == 0) ((GridView) albums.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
            ImageGridActivity a = start(ImageGridActivity.class, shadowOf(albums).getNextStartedActivity());
            GridView grid = (GridView) a.findViewById(R.id.gridview);
            // Row 0 was ticked on the first visit, yet on the second its mark must still be
            // hidden.
            assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.isselected).getVisibility());
            // Visit 0 clicks rows 0 and 1, giving 完成(2); visit 1 clicks rows 2 and 3, giving
            // 完成(4), because drr already holds two.
            grid.getAdapter().getView(2 * visit, null, grid).findViewById(R.id.image).performClick();
            grid.getAdapter().getView(2 * visit + 1, null, grid).findViewById(R.id.image).performClick();
            assertEquals("完成(" + (2 * visit + 2) + ")", ((Button) a.findViewById(R.id.bt)).getText().toString());
            a.findViewById(R.id.bt).performClick();
        }
        // Two picks on each of two visits make 4, so nothing was dropped when the folder reopened.
        assertEquals(4, BimHelper.getInstance().getSize());
    }
}
