/*
 * Shows every picture in one assets folder in a grid, in the sorted order of AppHelper.listAssets;
 * a tap stores the tapped position as a string under the pref that the "pref" extra names, then
 * finishes. The stored position is an index into that same sorted list, so it keeps pointing at
 * the same picture only while the folder's contents stay the same.
 */
package lockscreen.zipper;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lock.screen.winter.holiday.R;

import common.AppHelper;

import helpers.Prefs;

/**
 * A grid of the pictures in one assets folder; a tap saves the picture's index under the pref
 * named by the "pref" extra and closes the screen.
 */
public class ItemChooserActivity extends AppCompatActivity {
    /** True lists the zipper styles, false the row styles. */
    public static boolean showZippers = true;

    /**
     * Read once in onCreate, so changing showZippers affects only choosers created afterwards;
     * subclasses override this to fix the folder.
     */
    String folder() {
        return showZippers ? "zippers" : "rows";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_chooser);
        final String folder = folder();
        GridView grid = findViewById(R.id.grid);
        // Resource id 0 is never inflated, because getView builds a new ImageView or reuses the
        // recycled one itself.
        grid.setAdapter(new ArrayAdapter<String>(this, 0, AppHelper.listAssets(folder, this)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                view.setAdjustViewBounds(true);
                Glide.with(ItemChooserActivity.this)
                        .load("file:///android_asset/" + folder + "/" + getItem(position))
                        .into(view);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Prefs.save(getIntent().getStringExtra("pref"), String.valueOf(position), ItemChooserActivity.this);
                finish();
            }
        });
    }
}
