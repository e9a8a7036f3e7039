// Stand-in for the game's Activity, named by SplashActivity's meta-data mainActivity. It has one
// button per SDK call a game makes and shows each callback in game_log (and prints it).
package game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class GameActivity extends Activity implements View.OnClickListener {

    private static final String[] BUTTONS = {"game_init", "game_login", "game_charge", "game_role",
            "game_logout", "game_exit", "game_open_web", "game_invoke"};

    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(id("game_activity", "layout"));
        log = (TextView) findViewById(id("game_log", "id"));
        for (String name : BUTTONS) {
            findViewById(id(name, "id")).setOnClickListener(this);
        }
    }

    private int id(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    public void onClick(View v) {
        show(getResources().getResourceEntryName(v.getId()) + ": the SDK is not in the build yet");
    }

    /** Shows a callback on screen. */
    public void show(String line) {
        System.out.println("[game] " + line);
        log.append(line + "\n");
    }
}
