package helpers;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Ties a Switch to a pref: checked when the pref is 1, and saved as "1" or "0" on each change.
 */
public class SwitchPref {
    public static void bind(int id, final String key, final Activity activity) {
        Switch view = activity.findViewById(id);
        view.setChecked(Prefs.getInt(key, activity) == 1);
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.save(key, isChecked ? "1" : "0", activity);
            }
        });
    }
}
