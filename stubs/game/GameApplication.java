// Stand-in for the game's own Application, named by the manifest's meta-data LN_GAME_APPLICATION
// so that CompatApplication has one to create and run.
package game;

import android.app.Application;

public class GameApplication extends Application {

    public static boolean created;

    @Override
    public void onCreate() {
        super.onCreate();
        created = true;
        System.out.println("[game] GameApplication.onCreate");
    }
}
