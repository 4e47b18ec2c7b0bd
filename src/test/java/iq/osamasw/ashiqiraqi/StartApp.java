package iq.osamasw.ashiqiraqi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the app in Robolectric as a phone would, with the
 * playlistItems stand-in, prints what the screen shows and saves it as target/screen.png.
 * A launcher, not a test: it asserts nothing, and the test run leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Main2Activity activity = AppTest.launch();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.container);
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        int page = pager.getCurrentItem();
        System.out.println("On screen: page " + page + ", " + pager.getAdapter().getPageTitle(page));
        RecyclerView grid = AppTest.grid(activity, page);
        System.out.println(grid.getAdapter().getItemCount() + " videos loaded; the cards on screen:");
        // getChildCount counts only the laid-out cards, the ones on screen, unlike getItemCount.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.txt_title)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out. A width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is what makes draw produce real pixels in Robolectric.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must exist or this throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
