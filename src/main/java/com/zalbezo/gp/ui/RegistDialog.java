/*
 * Shows a full-screen, non-cancelable registration dialog and sends the entered username, password
 * and optional email to the registration endpoint. The constructor builds and shows the dialog,
 * then copies the game id and client secret from ZalbeZoUtil. onClick routes the three buttons and
 * goRegist posts the form. parseRegistJosn turns the reply into a message code for handler, which
 * shows a toast or, on code 400, closes the dialog and reports the account to OnRegistListener.
 * userNameTxt, passWrodTxt and passedtEmail are captured on the register click and read again
 * later by goRegist and the success branch.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalbezo.gp.utils.ButtonUtil;
import com.zalbezo.gp.utils.EyouCallBack;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.EyouHttpUtil;
import com.zalbezo.gp.utils.LanucherMonitor;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SharedPreferencesUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistDialog implements View.OnClickListener{

    /**
     * Callbacks to the owner: onRegistSuccessful fires after a successful server reply with the
     * submitted credentials and the server uid, and notifyLoginDialogShow fires after the back
     * button closes this dialog.
     */
    public interface OnRegistListener{
        void onRegistSuccessful(String username,String password,String uid);
        void notifyLoginDialogShow();
    }

    Activity mActivity;
    Dialog mDialog;
    private EditText userNameEt;
    EditText passWordEt;
    private EditText edtEmail;
    private Button registFastBtn,registBtn;
    OnRegistListener onRegistListener;
    /**
     * Trimmed values captured on each register click; goRegist sends them and the 400 branch
     * passes them to onRegistSuccessful.
     */
    String userNameTxt,passWrodTxt;
    private String passedtEmail;
    private Message msg;
    /**
     * Captured as a bitmap and saved to the gallery when the quick-register confirmation is
     * accepted.
     */
    LinearLayout layouRes;//快速注册用到的布局
    /**
     * Copied from ZalbeZoUtil in initData and sent as Client_id and Client_secret by goRegist.
     */
    private String GAME_ID;
    private String CLIENT_SECRET;
    private CheckBox showPassWord;
    private LoginDialog loginDialog;
    private ImageView backBtn;
    /**
     * Set only when a reply carries Status 1 and Code 100; read by the 400 branch for tracking and
     * for the listener.
     */
    String sdkUid;
    private ProgressWheel progressWheel;

    /**
     * With a null listener only a log line is written: no dialog is built or shown and mActivity
     * stays null, so the object does nothing further.
     */
    public RegistDialog(Activity mActivity, OnRegistListener onRegistListener){
        this.onRegistListener=onRegistListener;
        if (this.onRegistListener==null){
            LogUtil.d("onRegistListener 监听失败");
        }else{
            this.mActivity=mActivity;
            initUI();
            initData();
        }

    }

    public void initData() {
        GAME_ID = ZalbeZoUtil.getInstance().GAME_ID;
        CLIENT_SECRET=ZalbeZoUtil.getInstance().CLIENT_SECRET;
        LogUtil.d("GAME_ID:"+GAME_ID);
    }

    public void initUI() {
        // Styles, layout and views are resolved by name at runtime through MResource; the dialog
        // is shown at the end of this method, before initData runs.
        mDialog=new Dialog(mActivity,MResource.getIdByName(mActivity,"style", "Dialog_Fullscreen"));
        mDialog.getWindow().getAttributes().windowAnimations =MResource.getIdByName(mActivity,"style", "dialogAnim");
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(MResource.getIdByName(mActivity,"layout", "dialog_register"));//加载弹窗布局
        // Not cancelable, so the back key and outside touches do not dismiss it; it closes only
        // through the back image or a successful registration.
        mDialog.setCancelable(false);
        this.progressWheel=(ProgressWheel)mDialog.findViewById(MResource.getIdByName(mActivity,"id", "progress_wheel"));
        registFastBtn=(Button)mDialog.findViewById(MResource.getIdByName(mActivity,"id", "btn_registfast"));
        registBtn=(Button)mDialog.findViewById(MResource.getIdByName(mActivity,"id", "btn_regist"));
        backBtn=(ImageView)mDialog.findViewById(MResource.getIdByName(mActivity,"id", "btn_back"));
        userNameEt=(EditText)mDialog.findViewById(MResource.getIdByName(mActivity,"id", "edt_reg_username"));
        passWordEt=(EditText)mDialog.findViewById(MResource.getIdByName(mActivity,"id", "edt_reg_psw"));
        edtEmail=(EditText)mDialog.findViewById(MResource.getIdByName(mActivity,"id", "edt_email"));
        layouRes=(LinearLayout)mDialog.findViewById(MResource.getIdByName(mActivity,"id", "layout_res"));
        showPassWord=(CheckBox)mDialog.findViewById(MResource.getIdByName(mActivity,"id", "show_password_chk"));
        backBtn.setOnClickListener(this);
        registFastBtn.setOnClickListener(this);
        registBtn.setOnClickListener(this);
        showPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box masks the password with dots; an unchecked box shows it as plain
                // text.
                if(isChecked){
                    passWordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    passWordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        mDialog.show();

    }


    public final static int REGIST_RESULTCODE=2;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this dialog; its message codes come from parseRegistJosn.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Codes 101, 103, 401 and 102 each map to a fixed string resource.
                case 101:
                    Toast.makeText(mActivity,MResource.getIdByName(mActivity,"string", "username_verification_failure"), Toast.LENGTH_SHORT).show();
                    break;
                case 103:
                    Toast.makeText(mActivity,MResource.getIdByName(mActivity,"string", "password_verification_failure"), Toast.LENGTH_SHORT).show();

                    break;
                case 401:
                    Toast.makeText(mActivity,MResource.getIdByName(mActivity,"string", "username_already_exists"), Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    Toast.makeText(mActivity,MResource.getIdByName(mActivity,"string", "program_error"), Toast.LENGTH_SHORT).show();
                    break;
                // 400 is posted only after a Status 1 / Code 100 reply. Tracking runs before
                // dismissal, and the listener receives the trimmed username and password from the
                // click plus the server uid.
                case 400:
                    Toast.makeText(mActivity,MResource.getIdByName(mActivity,"string", "successful_registration"), Toast.LENGTH_SHORT).show();//注册成功提示
                    String token=(String)msg.obj;
                    LanucherMonitor.getInstance().registrationTrack(mActivity,sdkUid,"Zalbezo");
                    mDialog.dismiss();//注册完成关闭注册弹窗
                    onRegistListener.onRegistSuccessful(userNameTxt,passWrodTxt,sdkUid);
                    break;
                // Any other code, including 203 sent for an empty reply, is shown as its bare
                // number.
                default:
                    Toast.makeText(mActivity, msg.what + "" , Toast.LENGTH_SHORT).show();
                    break;
            }



        }
    };

    /**
     * 注册返回判断
     */
    final void parseRegistJosn(String result){
        // A null or empty reply stops the wheel and posts 203, which falls to the handler's
        // default branch.
        if(TextUtils.isEmpty(result)){
            closeProgressWheel();
            handler.sendEmptyMessage(203);
        }else{
            // A fresh Message is made for each reply, because a Message that has already been sent
            // cannot be enqueued again.
            msg=new Message();
            try {
                JSONObject jsonObject=new JSONObject(result);
                String status=jsonObject.getString("Status");
                String code=jsonObject.getString("Code");
                // Success needs both Status "1" and Code "100". Status "0" sends its Code. Any
                // other Status sends nothing, so only the progress wheel stops.
                if("1".equals(status)&&"100".equals(code)){
                    SharedPreferencesUtils.setParam(mActivity,"flag1",true);
                    SharedPreferencesUtils.setParam(mActivity,"flag2",false);
                    String token = jsonObject.getString("Access_token");
                    sdkUid= jsonObject.optString("Uid");
                    msg.what=400;
                    msg.obj=token;
                    handler.sendMessage(msg);
                }else if("0".equals(status)){
                    handler.sendEmptyMessage(Integer.parseInt(code));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                // Runs for every non-empty reply, whichever branch ran or threw, so the wheel
                // stops.
                closeProgressWheel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        //快速注册按钮的点击事件
        if(v.getId()==MResource.getIdByName(mActivity,"id", "btn_registfast")){
            if(!ButtonUtil.isFastDoubleClick(v.getId())){
                // Math.random()*9+1 lies in [1,10), so num and num2 each fall in 10000..99999 and
                // the joined username has ten digits. For example, 12345 and 67890 give
                // 1234567890. pwd falls in 100000..999999, six digits.
                int num = (int) ((Math.random() * 9 + 1) * 10000);
                int num2 = (int) ((Math.random() * 9 + 1) * 10000);
                int pwd = new SecureRandom().nextInt(900000) + 100000;
                userNameEt.setText(""+num+num2);
                passWordEt.setText(""+pwd);
                // Quick register only fills the fields and offers to save them; nothing is sent
                // until the register button is pressed. Accepting captures layouRes as a bitmap
                // and saves it to the gallery.
                CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                builder.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(!ButtonUtil.isFastDoubleClick()){
                            Bitmap bitmap=ZalbeZoUtil.getViewBitmap(layouRes);
                            ZalbeZoUtil.saveImageToGallery(mActivity,bitmap);
                            dialog.dismiss();
                        }
                    }
                });
                builder.create().show();

            }
            //普通注册按钮的点击事件
        }else if(v.getId()==MResource.getIdByName(mActivity,"id", "btn_regist")){
            if(!ButtonUtil.isFastDoubleClick(v.getId())){
                userNameTxt=userNameEt.getText().toString().trim();
                passWrodTxt=passWordEt.getText().toString().trim();
                passedtEmail=edtEmail.getText().toString().trim();
                // An empty username or password stops here with a toast; the email is optional.
                if(ZalbeZoUtil.isNullOrEmpty(userNameTxt)||ZalbeZoUtil.isNullOrEmpty(passWrodTxt)){
                    Toast.makeText(mActivity,MResource.getIdByName(mActivity,"string", "content_can_not_be_empty"), Toast.LENGTH_SHORT).show();//提示内容不能为空
                }else{
                    // With no email, goRegist runs only if the user confirms the prompt; with an
                    // email, the address must pass isEmail first.
                    if(ZalbeZoUtil.isNullOrEmpty(passedtEmail)){
                        //邮箱为空弹提示
                        EmailDialog.Builder builder=new EmailDialog.Builder(mActivity);
                        builder.setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                goRegist();
                            }
                        });
                        builder.setCancelButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //邮箱为空情况下，点击取消不做处理
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }else{
                        if(isEmail(passedtEmail)){
                            //邮箱不为空匹配格式正确执行注册请求
                            goRegist();
                        }else{
                            //邮箱格式错误
                            Toast.makeText(mActivity,MResource.getIdByName(mActivity,"string", "email_is_error"),Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }
        }else if(v.getId()==MResource.getIdByName(mActivity,"id", "btn_back")){
            // Back closes this dialog and hands control to the login dialog through the listener.
            mDialog.dismiss();
            onRegistListener.notifyLoginDialogShow();
        }
    }

    /**
     * Both wheel helpers do nothing when the layout has no progress_wheel view.
     */
    private void showProgressWheel() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
    }
    final void closeProgressWheel() {
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }


    /**
     * 检查邮箱格式是否正确
     */
    public boolean isEmail(String email) {
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }

    /**
     * Starts the wheel, then posts the form. The reply goes to parseRegistJosn, and a transport
     * error stops the wheel and shows a network toast. Relies on the fields set by the latest
     * register click and on initData having filled GAME_ID and CLIENT_SECRET.
     */
    public void goRegist() {
        showProgressWheel();
        Map<String, String> map = new HashMap<String, String>();
        map.put("Username", userNameTxt); //用户名
        map.put("Password", passWrodTxt); //密码
        // Email is an empty string when the user confirmed registering without one.
        map.put("Email", passedtEmail); //邮箱
        map.put("Os", "1");
        map.put("Client_id", GAME_ID);
        map.put("Client_secret", CLIENT_SECRET);
        EyouHttpUtil.post(ZalbeZoUtil.getInstance().REGURL, map, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                parseRegistJosn(response);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                closeProgressWheel();
                LogUtil.d("Regist error :"+e);
                Toast.makeText(mActivity,MResource.getIdByName(mActivity,"string", "network_error"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
