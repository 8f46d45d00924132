/*
 * Lists theme names from one string array in a single-column grid and, on a tap, opens the store
 * page for the package at the same position in a second array, so both arrays must keep the same
 * order and length.
 */
package lockscreen.zipper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.lock.screen.winter.holiday.R;

/**
 * Other themes, listed from string arrays; a tap opens the theme's store page.
 */
public class moreZippersActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_chooser);
        final String[] packages = getResources().getStringArray(R.array.moreThemePackages);
        GridView grid = findViewById(R.id.grid);
        // Reuses the chooser's grid layout; one column makes it read as a plain list of names.
        grid.setNumColumns(1);
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.moreThemeNames)));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.openPlayStore(packages[position], moreZippersActivity.this);
            }
        });
    }
}
