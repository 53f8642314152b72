/*
 * Drives the editor's effects panel through DashActivityTest's shared helpers. openEffects taps
 * the effects button and waits for the horizontal list to lay out all 20 entries, and choose
 * clicks an entry by its position. The pixel checks compare the shown photo with a lookup table
 * read through mapped. The stripes photo has four pure colours whose mapped values are single
 * table pixels, so a filter's result can be checked exactly. Closing the panel or tapping the tick
 * commits the filtered photo as a new entry of LocalBaseActivity.imageArray.
 */
package com.pelvavex.photosuit;

import static com.pelvavex.photosuit.DashActivityTest.click;
import static com.pelvavex.photosuit.DashActivityTest.idle;
import static com.pelvavex.photosuit.DashActivityTest.open;
import static com.pelvavex.photosuit.DashActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.hlistview.widget.HListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.Object.FilterModel;

import org.junit.Test;

public class EffectsTest extends AppTestBase {

    /** Stripes of pure colours: each maps onto a corner of a table tile, one exact table pixel. */
    private static final int[] STRIPES = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};

    /**
     * Builds a 60 x 40 photo of four vertical stripes, each 15 px wide: x / 15 picks the colour,
     * so columns 0..14 are red and 45..59 are white. The tests sample column 15 * i + 7, the
     * middle of stripe i.
     */
    private static Bitmap stripes() {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                photo.setPixel(x, y, STRIPES[x / 15]);
            }
        }
        return photo;
    }

    /**
     * Waits up to 10 s for all 20 filter entries to become children of the list, then idles 300 ms
     * more; choose's child lookups depend on every entry being laid out.
     */
    private static HListView openEffects(DashActivity activity) throws Exception {
        click(activity, R.id.ll_img_effect);
        HListView list = activity.findViewById(R.id.effects_layout);
        assertTrue(idleUntil(() -> list.getChildCount() == 20, 10000));
        idle(300);
        return list;
    }

    /**
     * Passes the child at index position as the clicked view. That child is the entry's own view
     * only while all entries are children, which openEffects waits for.
     */
    private static void choose(HListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** What the table's 8x8 layout gives a colour whose channels are each 0 or 255. */
    private static int mapped(Bitmap table, int color) {
        // Blue picks the tile, 0 or 63 of the 8 x 8 grid of 64 px tiles; red and green pick the
        // far column and the far row within that tile. Red gives (63, 0), and white gives (7 * 64
        // + 63, 7 * 64 + 63) = (511, 511).
        int tile = Color.blue(color) == 255 ? 63 : 0;
        int x = tile % 8 * 64 + (Color.red(color) == 255 ? 63 : 0);
        int y = tile / 8 * 64 + (Color.green(color) == 255 ? 63 : 0);
        return table.getPixel(x, y);
    }

    @Test
    public void effectsPanelListsTwentyFiltersSideBySideAndMarksTheChosenOne() throws Exception {
        DashActivity activity = open();
        HListView list = openEffects(activity);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.effects_hor).getVisibility());
        assertTrue(((FilterModel) list.getAdapter().getItem(0)).isSelected);
        // A horizontal layout puts the second entry's left edge exactly on the first entry's right
        // edge.
        assertEquals(list.getChildAt(0).getRight(), list.getChildAt(1).getLeft());

        long now = SystemClock.uptimeMillis();
        int y = list.getHeight() / 2;
        // A drag from x 250 to x 50 along the list's vertical middle must scroll its content,
        // leaving a positive scrollX.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 5000, MotionEvent.ACTION_UP, 50, y, 0));
        assertTrue(list.getScrollX() > 0);

        choose(list, 3);
        idle(300);
        for (int i = 0; i < 20; i++) {
            assertEquals(i == 3, ((FilterModel) list.getAdapter().getItem(i)).isSelected);
        }
    }

    @Test
    public void aFilterMapsThePixelsThroughItsLookupTableAndEntryZeroRestoresThePhoto() throws Exception {
        DashActivity activity = open(stripes());
        HListView list = openEffects(activity);
        Bitmap table = BitmapFactory.decodeResource(activity.getResources(), R.drawable.lookup4);

        choose(list, 5);
        assertTrue(idleUntil(() -> shown(activity).getPixel(7, 20) == mapped(table, Color.RED), 10000));
        for (int i = 0; i < STRIPES.length; i++) {
            assertEquals(mapped(table, STRIPES[i]), shown(activity).getPixel(15 * i + 7, 20));
        }

        choose(list, 0);
        assertTrue(idleUntil(() -> shown(activity).getPixel(7, 20) == Color.RED, 10000));
        for (int i = 0; i < STRIPES.length; i++) {
            assertEquals(STRIPES[i], shown(activity).getPixel(15 * i + 7, 20));
        }
    }

    @Test
    public void closingThePanelOrTheTickCommitsTheFilteredPhoto() throws Exception {
        DashActivity activity = open(stripes());
        HListView list = openEffects(activity);
        choose(list, 3);
        int filtered = mapped(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lookup2), Color.RED);
        assertTrue(idleUntil(() -> shown(activity).getPixel(7, 20) == filtered, 10000));

        // A second tap on the effects button closes the panel and commits the photo; the second
        // stored entry, loaded back, holds the filtered pixel, and undo gets a listener.
        click(activity, R.id.ll_img_effect);
        assertEquals(View.GONE, activity.findViewById(R.id.effects_hor).getVisibility());
        assertEquals(2, LocalBaseActivity.imageArray.size());
        assertEquals(filtered, ImageLoader.getInstance().loadImageSync(LocalBaseActivity.imageArray.get(1)).getPixel(7, 20));
        assertTrue(activity.findViewById(R.id.ll_img_undo).hasOnClickListeners());

        list = openEffects(activity);
        choose(list, 1);
        Bitmap before = shown(activity);
        assertTrue(idleUntil(() -> shown(activity) != before, 10000));
        click(activity, R.id.ll_img_save);
        assertEquals(View.GONE, activity.findViewById(R.id.effects_hor).getVisibility());
        assertEquals(3, LocalBaseActivity.imageArray.size());
    }
}
