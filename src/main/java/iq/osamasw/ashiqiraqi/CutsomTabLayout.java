/*
 * A TabLayout that draws its tab titles in a font loaded from the app's assets. Each constructor
 * loads the font into a field. The addTab override then applies it to the text views inside each
 * newly added tab view. setupWithViewPager rebuilds the tabs made from the pager so that each one
 * passes through that override.
 */
package iq.osamasw.ashiqiraqi;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class CutsomTabLayout extends TabLayout {
    /**
     * Every constructor loads this before any tab can be added, so addTab and setupWithViewPager
     * can rely on it.
     */
    private Typeface font;

    public CutsomTabLayout(Context context) {
        super(context);
        applyFont();
    }

    public CutsomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CutsomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont(){
        font  = Typeface.createFromAsset(getContext().getAssets(), "fonts/droid.ttf");
    }

    @Override
    public void addTab(Tab tab) {
        super.addTab(tab);
        // This runs after super.addTab so that the tab's view exists. Child 0 is taken as the
        // strip of tab views, and it is indexed by the tab's position.
        final ViewGroup vg = (ViewGroup)((ViewGroup)this.getChildAt(0)).getChildAt(tab.getPosition());
        int tabChildCount = vg.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = vg.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(font, Typeface.NORMAL);
            }
        }
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager){
        super.setupWithViewPager(viewPager);
        // With no font loaded, the tabs the superclass built are left as they are.
        if (font != null) {
            // rebuild the tabs so every title uses the custom font
            removeAllTabs();
            ViewGroup slidingTabStrip = (ViewGroup)getChildAt(0);
            final PagerAdapter adapter = viewPager.getAdapter();
            final int count = adapter.getCount();
            for (int j = 0; j < count; j++) {
                Tab newTab = this.newTab()
                        .setText(adapter.getPageTitle(j));
                this.addTab(newTab);

                // The font is applied again directly to the tab view's child at index 1, and the
                // cast requires that child to be an AppCompatTextView.
                ViewGroup tabView = (ViewGroup) slidingTabStrip.getChildAt(j);
                AppCompatTextView tabTextView = (AppCompatTextView) tabView.getChildAt(1);
                tabTextView.setTypeface(font, Typeface.NORMAL);
            }
        }
    }

}
