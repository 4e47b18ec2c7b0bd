/*
 * Hosts the main screen: a toolbar, a navigation drawer, three social-link image buttons and a
 * ViewPager of eleven playlist pages linked to a tab strip. The inner pager adapter turns each
 * page position into a PlaylistFragment whose arguments carry a playlist ID from string resources,
 * and it supplies matching tab titles. onCreate wires these together in order: the adapter onto
 * the pager, then the tabs, then the drawer toggle and the navigation listener. Drawer and
 * options-menu selections open external links or the about screen, or finish the activity.
 */
package iq.osamasw.ashiqiraqi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public class Main2Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ViewPager viewPager;
    private PlaylistPagerAdapter pagerAdapter;
    private ImageView instagramButton,soundButton,twitterButton;

    /**
     * Maps page positions 0–10 to playlist fragments and tab titles. The position order in getItem
     * and in getPageTitle must stay aligned; for example, position 0 pairs the athplay playlist
     * with the tab3 title.
     */
    public class PlaylistPagerAdapter extends FragmentPagerAdapter{

        public PlaylistPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call, and FragmentPagerAdapter calls getItem only
            // when it holds no fragment for that position.
            PlaylistFragment playlistFragment = new PlaylistFragment();

            Bundle bundle = new Bundle();
            String playlistId="";
            switch(position){
                case 0 : playlistId = getResources().getString(R.string.athplay);
                    break;
                case 1 : playlistId = getResources().getString(R.string.hqplay);
                    break;
                case 2 : playlistId = getResources().getString(R.string.learn);
                    break;
                case 3 : playlistId = getResources().getString(R.string.edmond);
                    break;
                case 4 : playlistId = getResources().getString(R.string.yamahatut);
                    break;
                case 5 : playlistId = getResources().getString(R.string.korgtut);
                    break;
                case 6 : playlistId = getResources().getString(R.string.scales);
                    break;
                case 7 : playlistId = getResources().getString(R.string.chords);
                    break;
                case 8 : playlistId = getResources().getString(R.string.aplay);
                    break;
                case 9 : playlistId = getResources().getString(R.string.korgplay);
                    break;
                case 10 : playlistId = getResources().getString(R.string.western);
                    break;
                // Positions beyond 10 yield no fragment, and getCount keeps the pager within 0–10.
                default: return null;
            }
            // PlaylistFragment reads this exact key in onCreateView, so the two spellings must
            // match.
            bundle.putString("playlistID", playlistId);
            playlistFragment.setArguments(bundle);
            return playlistFragment;
        }

        @Override
        public int getCount() {
            // This must equal the number of cases handled in both getItem and getPageTitle.
            return 11;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch(position){
                case 0 : return getApplicationContext().getResources().getString(R.string.tab3);
                case 1 : return getApplicationContext().getResources().getString(R.string.tab4);
                case 2 : return getApplicationContext().getResources().getString(R.string.tab5);
                case 3 : return getApplicationContext().getResources().getString(R.string.tab11);
                case 4 : return getApplicationContext().getResources().getString(R.string.tab6);
                case 5 : return getApplicationContext().getResources().getString(R.string.tab7);
                case 6 : return getApplicationContext().getResources().getString(R.string.tab9);
                case 7 : return getApplicationContext().getResources().getString(R.string.tab8);
                case 8 : return getApplicationContext().getResources().getString(R.string.tab1);
                case 9 : return getApplicationContext().getResources().getString(R.string.tab2);
                case 10 : return getApplicationContext().getResources().getString(R.string.tab10);
                // Reached only for positions outside 0–10, which lie beyond getCount.
                default:return "Test";
            }
        }
    }
@SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch starts an external activity or finishes the activity. Whichever runs, the
        // drawer is then closed, and returning true marks the item as selected.
        if (id == R.id.nav_sub) {
            Uri webpage =Uri.parse("https://www.youtube.com/channel/UCexampleChannelId?sub_confirmation=1");
            startActivity(new Intent(Intent.ACTION_VIEW, webpage));
        }else if (id == R.id.nav_rate) {
            final String packname = getPackageName();
            try {
                // Tries the store app's market: link first. If no app handles that scheme, the
                // ActivityNotFoundException falls back to the store's web page for the same
                // package.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packname)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packname)));
            }

        } else if (id == R.id.nav_about) {
            Intent intent=new Intent(getApplicationContext(), ScrollingActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_fb) {
            Uri webpage =Uri.parse(getResources().getString(R.string.action_fb_url));
            startActivity(new Intent(Intent.ACTION_VIEW, webpage));

        } else if (id == R.id.nav_exit) {
            // finish only schedules teardown, so the drawer-closing code below still runs.
            this.finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onBackPressed() {

        // Back first closes an open drawer, and it leaves the activity only when the drawer is
        // already shut.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The adapter must be on the pager before setupWithViewPager, which builds the tabs from
        // the adapter's count and page titles.
        pagerAdapter = new PlaylistPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        instagramButton = (ImageView) findViewById(R.id.instagram);
        soundButton = (ImageView) findViewById(R.id.sound);
        twitterButton = (ImageView) findViewById(R.id.twitter);

        // Each of the three buttons opens a URL taken from string resources through an ACTION_VIEW
        // intent, leaving the choice of app to the system.
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_instagram)));
                startActivity(openLink);
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_twitter)));
                startActivity(openLink);
            }
        });
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_soundcloud)));
                startActivity(openLink);
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Exit consumes the event. The action_fb item opens its page and then still falls through
        // to the superclass result.
        if (id == R.id.action_exit) {
            this.finish();
            return true;
        }else if (id == R.id.action_fb){
            Uri webpage =Uri.parse(getResources().getString(R.string.action_fb_urlabove));
            startActivity(new Intent(Intent.ACTION_VIEW, webpage));

        }

        return super.onOptionsItemSelected(item);
    }
}
