/*
 * Runs the main screen: it starts MainService, shows the time points for the selected tab in a
 * ListView through ListAdapter, and offers row deletion, bulk insertion and navigation from a
 * drawer and a popup menu. Rows are read with DBHelper.readFromDatebase, passing the tab position
 * plus one, into the data list that the current adapter holds. After each change to the table, the
 * list is reloaded, either through btn_Refresh_Click or by starting a new MainActivity and
 * finishing this one. A banner view stays hidden until an ad loads, and it is reloaded on each tab
 * change.
 */
package net.solmedor.audioprofilechanger;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

import java.util.ArrayList;

/**
 * Also serves as the drawer's item listener, registered in onCreate.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public static final String CHANNEL_ID = "exampleServiceChannel";
    private View.OnClickListener mLoadBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            refreshBannerAd();
        }
    };
    /**
     * Shows the banner only after a load succeeds; after a failure it stays invisible, as set
     * before each load.
     */
    private AdEventListener mBannerAdEventListener = new AdEventListener.SimpleAdEventListener() {
        @Override
        public void onAdLoaded() {
            mAdView.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAdFailedToLoad(final AdRequestError error) {
        }
    };
    // массив объектов одной строки - отдельной единицы списка
    ArrayList<ListItem> data = new ArrayList<>();
    // адаптер списка
    ListAdapter timeListAdapter;
    // объект для ListView
    ListView lv;
    /**
     * Static so ListAdapter can fire it without a reference to the activity; it holds the button
     * of the most recently created instance.
     */
    public static Button button_refresh;
    /**
     * Zero-based index of the selected tab; reads pass it plus one, so the first tab reads with 1,
     * as onCreate does.
     */
    Integer tab_position = 0;
    private AdView mAdView;
    private AdRequest mAdRequest;

    /**
     * Reloads the current tab's rows; delTimeById calls it with the shared button, and the view
     * argument is not read.
     */
    public void btn_Refresh_Click(View v) {
        // откроем базу данных
        // создаем объект для создания и управления версиями БД
        DBHelper dbHelper = new DBHelper(MainActivity.this);

        // Читаем данные из БД
        data.clear();
        // data is cleared first, and the adapter still holds the list it was built with, so
        // notifyDataSetChanged shows the new rows only if readFromDatebase fills and returns that
        // same list.
        data = dbHelper.readFromDatebase("time_table", data, tab_position + 1, MainActivity.this);

        // закрываем подключение к БД
        dbHelper.close();

        timeListAdapter.notifyDataSetChanged();
    }

    /**
     * Needs mAdView from onCreate, and stores the request that refreshBannerAd reuses, so
     * refreshBannerAd can only run after this.
     */
    private void initBannerView() {
        mAdView.setBlockId("YOUR_AD_BLOCK_ID");
        mAdView.setAdSize(AdSize.BANNER_320x50);

        // Создание обычного запроса
        mAdRequest = AdRequest.builder().build();
        mAdView.setAdEventListener(mBannerAdEventListener);

        // Скрываем баннер до загрузки рекламы
        mAdView.setVisibility(View.INVISIBLE);
        mAdView.loadAd(mAdRequest);
    }

    /**
     * Hides the banner until the event listener shows it again after the reused request loads.
     */
    private void refreshBannerAd() {
        // Скрываем баннер до загрузки рекламы
        mAdView.setVisibility(View.INVISIBLE);
        mAdView.loadAd(mAdRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TabLayout tabLayout;

        // From API 26 the platform restricts background service starts, so startForegroundService
        // is used, and the service then has to call startForeground within a few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, MainService.class));
        } else {
            startService(new Intent(this, MainService.class));
        }

        tabLayout = findViewById(R.id.tabLayout);

        // Set before any list is built, since ListAdapter's time picker clicks this static button.
        button_refresh = findViewById(R.id.button_refresh);

        // Fires when another tab is selected, not for the tab selected at start, so the first list
        // is built further down with the fixed value 1.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                refreshBannerAd();

                tab_position = tab.getPosition();
                // откроем базу данных
                // создаем объект для создания и управления версиями БД
                DBHelper dbHelper = new DBHelper(MainActivity.this);

                // Читаем данные из БД
                data.clear();
                // Example: the third tab has position 2, so rows are read with 3.
                data = dbHelper.readFromDatebase("time_table", data, tab_position + 1, MainActivity.this);

                // закрываем подключение к БД
                dbHelper.close();

                // получаем компонент ListView из файла разметки
                lv = findViewById(R.id.timeList);

                // создаем адаптер
                timeListAdapter = new ListAdapter(MainActivity.this, data);

                // A new adapter over the freshly read list replaces the old one, so the adapter's
                // list and data are the same object again after a tab change.
                lv.setAdapter(timeListAdapter);

                // Reattached on every tab change on the same ListView; the tap listener set in
                // onCreate stays in place.
                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                        showPopupMenu(view,i);
                        return true;
                    }
                });
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The toggle ties the toolbar's home button to the drawer, and syncState shows the
        // indicator for the drawer's current state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // откроем базу данных
        // создаем объект для создания и управления версиями БД
        DBHelper dbHelper = new DBHelper(MainActivity.this);

        // Читаем данные из БД
        data.clear();
        // The first tab is read with 1, matching tab_position 0 plus one.
        data = dbHelper.readFromDatebase("time_table", data, 1, MainActivity.this);

        // закрываем подключение к БД
        dbHelper.close();

        // получаем компонент ListView из файла разметки
        lv = findViewById(R.id.timeList);

        // создаем адаптер
        timeListAdapter = new ListAdapter(MainActivity.this, data);

        lv.setAdapter(timeListAdapter);

        // A long press and a plain tap both open the same popup for that position; returning true
        // marks the long press as handled.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                showPopupMenu(view,i);
                return true;
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showPopupMenu(view,i);
            }
        });

        // Ищем и заполняем баннер
        mAdView = findViewById(R.id.banner_view);
        // mAdView is assigned just above; this has to run before any refreshBannerAd call.
        initBannerView();
    }

    /**
     * listPosition is the row's position in the ListView; delTimeById turns it into a database id
     * through data.
     */
    private void showPopupMenu(View view, final int listPosition) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.popupmenu);
        popupMenu.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popupmenuDelete:
                                delTimeById(listPosition);
                                return true;
                            // Other items return false and are left unhandled.
                            default:
                                return false;
                        }
                    }
                });
        popupMenu.setOnDismissListener(
                new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu popupMenu) {
                    }
                });
        popupMenu.show();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only otherwise leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Items that open another screen finish this activity, so Back there does not return here;
        // the drawer is still closed below afterwards.
        if (id == R.id.nav_addTimePoint) {
            Intent intent = new Intent(this, AddTimePoint.class);
            startActivity(intent);
            finish();
        }
        else if (id == R.id.nav_delAllTime) {
            // delAllTime restarts the activity itself on success.
            delAllTime();
        }
        else if (id == R.id.nav_donate) {
            Intent intent = new Intent(this, Donate.class);
            startActivity(intent);
            finish();
        }
        else if (id == R.id.nav_addScoolTime) {
            // Inserts the same 24 times, 8:00 to 18:25, once for each last-argument value from 2
            // to 6, 120 calls in all. The third argument alternates 0 and 1, starting with 0, and
            // the fourth is always 1. Rows are added without looking for existing ones, so
            // choosing this again adds another 120.
            DBHelper dbHelper = new DBHelper(MainActivity.this);

            dbHelper.addToDatebase(8,0,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(8,40,1,1,2,MainActivity.this);
            dbHelper.addToDatebase(8,50,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(9,30,1,1,2,MainActivity.this);
            dbHelper.addToDatebase(9,45,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(10,25,1,1,2,MainActivity.this);
            dbHelper.addToDatebase(10,45,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(11,25,1,1,2,MainActivity.this);
            dbHelper.addToDatebase(11,40,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(12,20,1,1,2,MainActivity.this);
            dbHelper.addToDatebase(12,30,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(13,10,1,1,2,MainActivity.this);
            dbHelper.addToDatebase(13,25,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(14,5,1,1,2,MainActivity.this);
            dbHelper.addToDatebase(14,20,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(15,0,1,1,2,MainActivity.this);
            dbHelper.addToDatebase(15,15,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(15,55,1,1,2,MainActivity.this);
            dbHelper.addToDatebase(16,5,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(16,45,1,1,2,MainActivity.this);
            dbHelper.addToDatebase(16,55,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(17,35,1,1,2,MainActivity.this);
            dbHelper.addToDatebase(17,45,0,1,2,MainActivity.this);
            dbHelper.addToDatebase(18,25,1,1,2,MainActivity.this);

            // Same 24 times with last argument 3.
            dbHelper.addToDatebase(8,0,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(8,40,1,1,3,MainActivity.this);
            dbHelper.addToDatebase(8,50,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(9,30,1,1,3,MainActivity.this);
            dbHelper.addToDatebase(9,45,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(10,25,1,1,3,MainActivity.this);
            dbHelper.addToDatebase(10,45,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(11,25,1,1,3,MainActivity.this);
            dbHelper.addToDatebase(11,40,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(12,20,1,1,3,MainActivity.this);
            dbHelper.addToDatebase(12,30,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(13,10,1,1,3,MainActivity.this);
            dbHelper.addToDatebase(13,25,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(14,5,1,1,3,MainActivity.this);
            dbHelper.addToDatebase(14,20,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(15,0,1,1,3,MainActivity.this);
            dbHelper.addToDatebase(15,15,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(15,55,1,1,3,MainActivity.this);
            dbHelper.addToDatebase(16,5,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(16,45,1,1,3,MainActivity.this);
            dbHelper.addToDatebase(16,55,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(17,35,1,1,3,MainActivity.this);
            dbHelper.addToDatebase(17,45,0,1,3,MainActivity.this);
            dbHelper.addToDatebase(18,25,1,1,3,MainActivity.this);

            // Same 24 times with last argument 4.
            dbHelper.addToDatebase(8,0,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(8,40,1,1,4,MainActivity.this);
            dbHelper.addToDatebase(8,50,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(9,30,1,1,4,MainActivity.this);
            dbHelper.addToDatebase(9,45,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(10,25,1,1,4,MainActivity.this);
            dbHelper.addToDatebase(10,45,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(11,25,1,1,4,MainActivity.this);
            dbHelper.addToDatebase(11,40,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(12,20,1,1,4,MainActivity.this);
            dbHelper.addToDatebase(12,30,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(13,10,1,1,4,MainActivity.this);
            dbHelper.addToDatebase(13,25,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(14,5,1,1,4,MainActivity.this);
            dbHelper.addToDatebase(14,20,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(15,0,1,1,4,MainActivity.this);
            dbHelper.addToDatebase(15,15,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(15,55,1,1,4,MainActivity.this);
            dbHelper.addToDatebase(16,5,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(16,45,1,1,4,MainActivity.this);
            dbHelper.addToDatebase(16,55,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(17,35,1,1,4,MainActivity.this);
            dbHelper.addToDatebase(17,45,0,1,4,MainActivity.this);
            dbHelper.addToDatebase(18,25,1,1,4,MainActivity.this);

            // Same 24 times with last argument 5.
            dbHelper.addToDatebase(8,0,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(8,40,1,1,5,MainActivity.this);
            dbHelper.addToDatebase(8,50,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(9,30,1,1,5,MainActivity.this);
            dbHelper.addToDatebase(9,45,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(10,25,1,1,5,MainActivity.this);
            dbHelper.addToDatebase(10,45,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(11,25,1,1,5,MainActivity.this);
            dbHelper.addToDatebase(11,40,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(12,20,1,1,5,MainActivity.this);
            dbHelper.addToDatebase(12,30,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(13,10,1,1,5,MainActivity.this);
            dbHelper.addToDatebase(13,25,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(14,5,1,1,5,MainActivity.this);
            dbHelper.addToDatebase(14,20,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(15,0,1,1,5,MainActivity.this);
            dbHelper.addToDatebase(15,15,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(15,55,1,1,5,MainActivity.this);
            dbHelper.addToDatebase(16,5,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(16,45,1,1,5,MainActivity.this);
            dbHelper.addToDatebase(16,55,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(17,35,1,1,5,MainActivity.this);
            dbHelper.addToDatebase(17,45,0,1,5,MainActivity.this);
            dbHelper.addToDatebase(18,25,1,1,5,MainActivity.this);

            // Same 24 times with last argument 6.
            dbHelper.addToDatebase(8,0,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(8,40,1,1,6,MainActivity.this);
            dbHelper.addToDatebase(8,50,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(9,30,1,1,6,MainActivity.this);
            dbHelper.addToDatebase(9,45,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(10,25,1,1,6,MainActivity.this);
            dbHelper.addToDatebase(10,45,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(11,25,1,1,6,MainActivity.this);
            dbHelper.addToDatebase(11,40,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(12,20,1,1,6,MainActivity.this);
            dbHelper.addToDatebase(12,30,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(13,10,1,1,6,MainActivity.this);
            dbHelper.addToDatebase(13,25,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(14,5,1,1,6,MainActivity.this);
            dbHelper.addToDatebase(14,20,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(15,0,1,1,6,MainActivity.this);
            dbHelper.addToDatebase(15,15,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(15,55,1,1,6,MainActivity.this);
            dbHelper.addToDatebase(16,5,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(16,45,1,1,6,MainActivity.this);
            dbHelper.addToDatebase(16,55,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(17,35,1,1,6,MainActivity.this);
            dbHelper.addToDatebase(17,45,0,1,6,MainActivity.this);
            dbHelper.addToDatebase(18,25,1,1,6,MainActivity.this);

            // One helper serves all inserts and is closed once at the end.
            dbHelper.close();

            // Starting a new MainActivity and finishing this one rebuilds the list from the table
            // instead of refreshing the adapter.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        // Runs for every item, including those that have already finished the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Deletes every row of time_table, since a null where clause matches all rows, then restarts
     * the activity; on an exception the restart is skipped and the error is only printed.
     */
    void delAllTime() {
        try {
            DBHelper dbHelper = new DBHelper(MainActivity.this);

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            db.delete("time_table", null, null);

            dbHelper.close();

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the row whose id belongs to the list entry at listPosition, then reloads the current
     * tab.
     */
    void delTimeById(int listPosition) {
        try {
            DBHelper dbHelper = new DBHelper(MainActivity.this);

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // The database id comes from data, so data must still match what the list shows. A
            // position out of range throws and is only printed by the catch below.
            db.delete("time_table", "id="+Integer.toString(data.get(listPosition).getId()), null);

            dbHelper.close();

            // Runs after the helper is closed; btn_Refresh_Click opens its own helper.
            btn_Refresh_Click(button_refresh);

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
