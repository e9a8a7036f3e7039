// Stand-in for the game's Activity, named by SplashActivity's meta-data mainActivity. It calls
// ValroVanSdk as a game does (one button per call, the lifecycle forwarded) and shows each callback
// in game_log (and prints it).
package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrovan.official.vo.AppInfo;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.GameRoleBean;

import org.json.JSONObject;

public class GameActivity extends Activity implements View.OnClickListener {

    private static final String[] BUTTONS = {"game_init", "game_login", "game_charge", "game_role",
            "game_logout", "game_exit", "game_open_web", "game_invoke"};

    private TextView log;
    private ValroVanSdk sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(id("game_activity", "layout"));
        log = (TextView) findViewById(id("game_log", "id"));
        for (String name : BUTTONS) {
            findViewById(id(name, "id")).setOnClickListener(this);
        }
        sdk = ValroVanSdk.getInstance(this);
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            public void onLoginSuccess(String account, String uid, String token) {
                show("login: " + account + " " + uid + " " + token);
            }

            public void onLoginFailure(int errorCode, String msg) {
                show("login failed: " + errorCode + " " + msg);
            }

            public void onLogout() {
                show("logout");
            }
        });
        CallbackHandler.setOnCompatListener(new CallbackHandler.OnCompatListener() {
            public void onCallback(String channel, String listener, String method, JSONObject params) {
                show(channel + " " + listener + "." + method + ": " + params);
            }
        });
        sdk.onCreate(this);
    }

    private int id(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    public void onClick(View v) {
        String name = getResources().getResourceEntryName(v.getId());
        if (name.equals("game_init")) {
            AppInfo info = new AppInfo();
            info.setAppId("2001");
            info.setAppSeceret("official-app-key");
            sdk.valroVanInit(this, info, new CallbackHandler.OnInitListener() {
                public void onSuccess() {
                    show("init: ok");
                }

                public void onFailure(int errorCode, String msg) {
                    show("init failed: " + errorCode + " " + msg);
                }
            });
        } else if (name.equals("game_login")) {
            sdk.valroVanLogin(this);
        } else if (name.equals("game_charge")) {
            sdk.valroVanCharge(this, "cp" + System.currentTimeMillis(), "60元宝", 600, "s1", "勇者", "12", false, "ext",
                    new CallbackHandler.OnChargeListener() {
                        public void onSuccess(String info) {
                            show("charge: paid " + info);
                        }

                        public void onFailure(int errorCode, String msg) {
                            show("charge failed: " + errorCode + " " + msg);
                        }
                    });
        } else if (name.equals("game_role")) {
            GameRoleBean role = new GameRoleBean();
            role.setType("3"); // entering the game
            role.setServer_id("s1");
            role.setRoleid("r1001");
            role.setRolename("勇者");
            role.setLevel("12");
            role.setVip("1");
            role.setBalance("100");
            sdk.setRoleData(this, role);
            show("role data: r1001 勇者 on s1");
        } else if (name.equals("game_logout")) {
            sdk.valroVanLogout(this);
        } else if (name.equals("game_exit")) {
            sdk.ValroVanExit(this, new CallbackHandler.OnExitListener() {
                public void onGameExit() {
                    show("exit: the game's own exit");
                    finish();
                }

                public void onChannelExit() {
                    show("exit: the channel's exit");
                    finish();
                }
            });
        } else if (name.equals("game_open_web")) {
            sdk.valrovanOpenWeb(this, "http://game.example/news");
        } else if (name.equals("game_invoke")) {
            String method = ((TextView) findViewById(id("game_invoke_name", "id"))).getText().toString();
            method = method.isEmpty() ? "getFacebookQuantity" : method;
            show("invoke " + method + ": " + sdk.valroVanInvokeMethod(this, method, ""));
        }
    }

    /** Shows a callback on screen. */
    private void show(String line) {
        System.out.println("[game] " + line);
        log.append(line + "\n");
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }
}
