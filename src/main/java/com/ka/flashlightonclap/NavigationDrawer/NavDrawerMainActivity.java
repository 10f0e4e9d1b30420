package com.ka.flashlightonclap.NavigationDrawer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ka.flashlightonclap.HomePgFlashClap;
import com.ka.flashlightonclap.R;

/**
 * Base of the screens that carry the navigation drawer. Its entries, in the order of
 * R.array.nav_entries, open the app's own screens.
 */
public class NavDrawerMainActivity extends Activity {

    private static final Class<?>[] SCREENS = {HomePgFlashClap.class, RecommendedApps.class};

    /** Sets up the drawer of the content view that the subclass has set. */
    protected void onCreateOwn(Bundle savedInstanceState) {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ListView list = findViewById(R.id.nav_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.nav_entries)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer.closeDrawers();
                startActivity(new Intent(getApplicationContext(), SCREENS[position]));
            }
        });
    }
}
